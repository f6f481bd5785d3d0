/*
 * Settings screen built as a LinearLayout that acts as the view of a SettingContract presenter.
 * setPresenter wires each id in ROWS to the single-click listener and the two switches to
 * presenter.pushChange. It then asks the presenter for the login and app version state. The
 * presenter's answers come back through the show and set methods, which fill in texts and toggle
 * row visibility. Alerts and the logout prompt share one dialog field, and each new dialog
 * dismisses the one before. The push box list is rebuilt from scratch each time showPushBox is
 * called with a list.
 */
package com.garnotra.ec.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

import res.R;

/**
 * The settings screen's rows (layout v4_setting_new): shop and login state, push and auto-login
 * switches, push settings, push box and its list, coupons, customer centre, multi-shop, licence,
 * store listing and app version. Row clicks go to the presenter.
 */
public class SettingView extends LinearLayout implements SettingContract.View2 {
    /**
     * Twelve ids, and setListener gives every one of them the same click listener.
     */
    private static final int[] ROWS = {R.id.Ud, R.id.Rd, R.id.Yk, R.id.te, R.id.oe, R.id.Ed, R.id.zd, R.id.be, R.id.El, R.id.je, R.id.uk, R.id.m5};
    private SettingContract.Presenter presenter;
    /**
     * setListener copies this onto the rows when setPresenter runs, so it must be set before the
     * presenter. Setting it later does not reach the rows.
     */
    private OnSingleClickListener clickListener;
    /**
     * At most one dialog is held. showAlert and showLogoutDialog each dismiss it before replacing
     * it.
     */
    private AppDialog dialog;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The generic findViewById casts to TextView at the call site, so the id must name a TextView
     * or the call throws ClassCastException.
     */
    private TextView text(int id) {
        return findViewById(id);
    }

    private void show(int id, boolean visible) {
        findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener listener) {
        clickListener = listener;
    }

    /** Also starts the five-tap counters of the app version and the bottom area. */
    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        // Assigned before setListener because the switch lambdas read this field when they are
        // clicked.
        this.presenter = presenter;
        setListener();
        presenter.checkLogin();
        presenter.checkAppVersion();
    }

    @Override
    public void setListener() {
        for (int id : ROWS) findViewById(id).setOnClickListener(clickListener);
        // The click arrives after the toggle, so isChecked gives the new state.
        getcbPushBox().setOnClickListener(v -> presenter.pushChange(getcbPushBox().isChecked()));
        getcbAutoLoginBox().setOnClickListener(v -> presenter.pushChange(getcbPushBox().isChecked()));
    }

    @Override
    public void showMemberInfo() {
        text(R.id.tv_message).setText(AppDataSource.getInstance().getMemberId());
    }

    /** The mall (name and domain) on the multi-shop row; the login row or the logout row. */
    @Override
    public void showLoginResult(String buttonText, String buttonBalloon, boolean isLogin) {
        // The format receives the balloon text first and the button text second.
        text(R.id.be).setText(getContext().getString(R.string.setting_multi_shop, buttonBalloon, buttonText));
        // These two rows are always shown opposite to each other.
        show(R.id.Ud, isLogin);
        show(R.id.Yk, !isLogin);
    }

    @Override
    public void showErrorDialog(CommonErrorCode error) {
        showAlert(getContext().getString(R.string.notice), getContext().getString(R.string.setting_error, error.getCode()));
    }

    @Override
    public void showResultError(CommonErrorCode error) {
        showErrorDialog(error);
    }

    @Override
    public View getAppVerArea() {
        return findViewById(R.id.tv_app_version);
    }

    @Override
    public void showPushBox(ArrayList<ApiResponse.NamedUrl> pushNotiLists, String message) {
        LinearLayout list = findViewById(R.id.ll_push_box_list);
        // Clearing first stops repeated calls from stacking rows. With an empty list, only the
        // title row remains.
        list.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(message);
        list.addView(title);
        for (ApiResponse.NamedUrl item : pushNotiLists) {
            TextView row = new TextView(getContext());
            row.setText(item.getName());
            // Each row captures its own item, so a click passes that item's URL.
            row.setOnClickListener(v -> presenter.setMemberId(item.getUrl()));
            list.addView(row);
        }
    }

    public void showPushBoxList(ArrayList<ApiResponse.NamedUrl> menuItems, String title) {
        showPushBox(menuItems, title);
    }

    /** Opens or closes the push box list. */
    public void showPushBox() {
        View list = findViewById(R.id.ll_push_box_list);
        // VISIBLE turns to GONE, and GONE or INVISIBLE turns to VISIBLE.
        list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public AppDialog getDialog() {
        return dialog;
    }

    @Override
    public void showAlert(String title, String msg) {
        AppUtils.getInstance().dismissSafely(dialog);
        dialog = new AppDialog(getContext());
        dialog.setTitle(title);
        dialog.setPlainMessage(msg);
        dialog.setFirstButton(R.string.button_ok, null);
        dialog.show();
    }

    /** Tells that the device blocks this app's notifications. */
    @Override
    public void showPermissionDialog() {
        // When notifications are enabled, nothing is shown.
        if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            showAlert(getContext().getString(R.string.notice), getContext().getString(R.string.setting_notifications_off));
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShopName(String shopName) {
        text(R.id.tv_title).setText(shopName);
    }

    @Override
    public void showNotice(String msg) {
        showAlert(getContext().getString(R.string.notice), msg);
    }

    @Override
    public void showMallInfo(String comAddr, String comTel) {
        setCouponAreaUI(comAddr);
    }

    @Override
    public void setMultiShopAreaUI(boolean visibility) {
        show(R.id.be, visibility);
    }

    @Override
    public void showLogoutDialog() {
        AppUtils.getInstance().dismissSafely(dialog);
        // Only the OK button is given an action, which calls presenter.goToLogin. The cancel
        // listener is passed as null.
        dialog = AppUtils.getInstance().createTwoButtonDialog(getContext(), getContext().getString(R.string.setting_logout_message), null,
                getContext().getString(R.string.button_cancel), getContext().getString(R.string.button_ok), null, v -> presenter.goToLogin());
        dialog.show();
    }

    @Override
    public void setPushOptions(boolean pushFlag, boolean autoFlag, boolean promotionFlag, boolean autoLoginFlag) {
        getcbPushBox().setChecked(pushFlag);
        getcbAutoLoginBox().setChecked(autoLoginFlag);
    }

    /** As the presenter passes them: push agreed, logged in, shop name, member id, sign-up URL and the manual, purchase, promotion push flags. */
    @Override
    public void showSettings(boolean pushPasive, boolean autoLogin, String title, String msg, String join, boolean isReceive, boolean isLogin, boolean isNewsNoti) {
        showShopName(title);
        // When autoLogin is false, the message text is cleared rather than left over from an
        // earlier call.
        text(R.id.tv_message).setText(autoLogin ? msg : "");
        // Shown only when autoLogin is false and join holds text.
        show(R.id.Rd, !autoLogin && !AppUtils.getInstance().isEmpty(join));
        // isReceive feeds the push switch. The auto-login switch takes its state from
        // AppDataSource, not from these arguments.
        setPushOptions(isReceive, isLogin, isNewsNoti, AppDataSource.getInstance().isAutoLogin());
        text(R.id.tv_app_version).setText(getContext().getString(R.string.setting_app_version, AppDataSource.getInstance().getAppVersion()));
    }

    @Override
    public void hideProgress() {
        AppUtils.getInstance().dismissLoadingDialog();
    }

    @Override
    public void setConsumerCenterAreaUI(String email) {
        // Hidden when AppUtils.isEmpty reports the email as empty.
        show(R.id.zd, !AppUtils.getInstance().isEmpty(email));
    }

    @Override
    public void setCouponAreaUI(String joinDate) {
        // The match ignores case, so "T" or "t" shows the row, while "F", an empty string or null
        // hides it.
        show(R.id.Ed, "T".equalsIgnoreCase(joinDate));
    }

    @Override
    public void setPushCheckboxes(boolean isPushMessage, boolean isEvent, boolean isNight) {
        getcbPushBox().setChecked(isPushMessage);
    }

    @Override
    public SwitchCompat getcbPushBox() {
        // Looked up on each call rather than cached, so callers always get the switch that is
        // currently in the layout.
        return findViewById(R.id.switch_push);
    }

    @Override
    public SwitchCompat getcbAutoLoginBox() {
        return findViewById(R.id.switch_auto_login);
    }

    @Override
    public void showLoading() {
        AppUtils.getInstance().showLoadingDialog(getContext());
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /** After the shop info came: the shop's name. */
    public void refreshView() {
        showShopName(AppDataSource.getInstance().getShopName());
    }

    public void setPushNewPushIcon(boolean hasNew) {
        show(R.id.tv_new_push, hasNew);
    }

    /** The logout row. */
    public void onMenuItemSelected() {
        showLogoutDialog();
    }

    public void showLoginRequired() {
        // Leaves the rows in the same state as showLoginResult with isLogin true, and also clears
        // the message text.
        text(R.id.tv_message).setText("");
        show(R.id.Ud, true);
        show(R.id.Yk, false);
    }
}
