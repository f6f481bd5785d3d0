/*
 * Coordinates the push box screen: its two tab fragments, mileage requests, push-setting updates
 * and the alarm banner. onCreate calls init first, then handleIntentExtras. init shows a loading
 * dialog, fetches mall news over the network, and posts the normal-box load, which runs in an
 * AsyncTask. Each load creates its fragment and reports through onFragmentLoaded, and only the
 * second report attaches both fragments and picks the tab from pushSendType. Because the normal
 * load is posted to a Handler, it runs after onCreate returns, so the values handleIntentExtras
 * reads are in place before the tab is chosen. The remaining methods read and write settings
 * through the data source and update the view contract.
 */
package com.garnotra.ec.pushbox;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.garnotra.ec.base.BaseListFragment;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.pushbox.controler.PushBoxController;
import com.garnotra.ec.pushsetting.PushSettingActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import preferences.AppPreferences;
import res.R;

public class PushBoxPresenter implements PushBoxContract.PushBoxPresenterContract {

    public static final String FIRST_FRAGMENT_TAG = "FIRST_FRAGMENT";
    public static final String SECOND_FRAGMENT_TAG = "SECOND_FRAGMENT";

    /**
     * Has the same value as View.VISIBLE and is passed alongside View.GONE in the view calls.
     */
    public static final int VISIBLE = 0;
    public static final int TAB_INDEX_SECOND = 1;

    private PushBoxContract.PushBoxViewContract view;
    private AppDataSource dataSource;
    private Context context;
    private MallNewsFragment mallNewsFragment;
    private PushBoxListFragment normalFragment;
    private PushBoxController pushBoxController;
    /**
     * Starts at 0 and becomes TAB_INDEX_SECOND through handleIntentExtras or a normal-list click.
     */
    private int pageIndex = 0;
    private BaseListFragment.BaseListListener baseListener = null;
    /**
     * This flag and normalLoaded are set once and never cleared. The first fragment to report only
     * sets its own flag; the second one triggers the attach.
     */
    private boolean mallNewsLoaded = false;
    private boolean normalLoaded = false;
    private String address = null;
    /**
     * Selects the mall-news tab unless the saved state supplies "normal". A null value from the
     * bundle also falls back to mall news.
     */
    private String pushSendType = "mall_news";

    public PushBoxPresenter(Context context, AppDataSource dataSource, @NonNull PushBoxContract.PushBoxViewContract view) {
        this.context = context;
        this.dataSource = dataSource;
        this.view = view;
        // Clicks from the view are routed through the single-click wrapper into onClick below.
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PushBoxPresenter.this.onClick(v);
            }
        });
        this.view.setPresenter(this);
    }

    @Override
    public void loadMallNews() {
        // Both callbacks create the fragment, so onFragmentLoaded always finds mallNewsFragment
        // set. On error the items are null, which gives an empty list, and the dialog is dismissed
        // early.
        pushBoxController.requestMallNews(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode code) {
                AppUtils.getInstance().dismissLoadingDialog();
                mallNewsFragment = MallNewsFragment.newInstance();
                mallNewsFragment.setPresenter(PushBoxPresenter.this);
                mallNewsFragment.setItems(null);
                onFragmentLoaded("mall_news");
            }

            @Override
            public void onSuccess(Object data) {
                mallNewsFragment = MallNewsFragment.newInstance();
                mallNewsFragment.setPresenter(PushBoxPresenter.this);
                // The response data is cast to ArrayList and converted into items by the
                // controller.
                mallNewsFragment.setItems(pushBoxController.toItems((ArrayList) data));
                onFragmentLoaded("mall_news");
            }
        }, dataSource.getShopNo());
    }

    @Override
    public void setListener(BaseListFragment.BaseListListener listener) {
        this.baseListener = listener;
    }

    @Override
    public void showMessage(String message) {
        view.showToast(message);
    }

    @Override
    public void requestPushMileage(String pushSeq, String keyValue, PushBoxAdapter.ResultCallback callback) {
        // Success requires a "data" object in the JSON. Without it, the failure message is shown
        // and the callback gets false before any flag is stored.
        AppPreferences.of(dataSource).sendPushMileage(dataSource.getUserKey(), pushSeq, keyValue, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode code) {
                AppUtils.getInstance().dismissLoadingDialog();
                view.showResultMessage(context.getString(R.string.push_mileage_request_failed));
                callback.onResult(false);
            }

            @Override
            public void onSuccess(Object data) {
                AppUtils.getInstance().dismissLoadingDialog();
                JSONObject json = (JSONObject) data;

                try {
                    json.getJSONObject("data");
                    view.showResultMessage(context.getString(R.string.push_mileage_request_succeeded));
                } catch (JSONException e) {
                    view.showResultMessage(context.getString(R.string.push_mileage_request_failed));
                    callback.onResult(false);
                    return;
                }
                try {
                    // Stores keyValue in the list the fragment passes to its adapter, so a
                    // requested row can be drawn as already requested.
                    ArrayList<String> pushMileRequestFlags = dataSource.getStringList("key_push_mileage_request_flag");
                    // Caps growth at 30 entries. A list holding 30 loses its first entry before
                    // keyValue is appended, so it stays at 30.
                    if (pushMileRequestFlags.size() >= 30) {
                        pushMileRequestFlags.remove(0);
                    }
                    pushMileRequestFlags.add(keyValue);
                    dataSource.putStringList("key_push_mileage_request_flag", pushMileRequestFlags);
                    // A true result makes the fragment refresh that row with the "BUTTON_UPDATE"
                    // payload.
                    callback.onResult(true);
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back and close both close the activity, and the two tab ids switch tabs. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_close:
                ((PushNotiBoxActivity)context).onBackPressed();
                break;
            case R.id.tab_mall_news:
                showMallNewsTab();
                break;
            case R.id.tab_normal:
                showNormalTab();
                break;
        }
    }

    @Override
    public void updatePushSetting(boolean isManual, boolean autoLogin, String tag) {
        ApiRequest.PushSettingParams pushSettingParams = new ApiRequest.PushSettingParams();
        String memberId = dataSource.getMemberId();
        // member_id is sent only when one is stored. Each flag is sent as "T" or "F".
        if(memberId != null) pushSettingParams.put("member_id", memberId);

        pushSettingParams.put("push_flag", isManual ? "T" : "F");
        pushSettingParams.put("push_auto_flag", isManual ? "T" : "F");
        if (isManual == true) {
            pushSettingParams.put("push_auto_promotion_flag", isManual ? "T" : "F");
        } else {
            pushSettingParams.put("push_auto_promotion_flag", isManual ? "T" : "F");
        }
        pushSettingParams.put("auto_login_flag", autoLogin ? "T" : "F");

        pushSettingParams.put("shop_no", dataSource.getShopNo());
        // The dialog is dismissed in both callbacks.
        AppUtils.getInstance().showLoadingDialog(context);
        ((PushNotiBoxActivity)context).sendPushSetting(pushSettingParams, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode code) {
                AppUtils.getInstance().dismissLoadingDialog();
                dataSource.setPushSettingSaved(false);
                view.showErrorMessage(context.getString(R.string.push_setting_failed));
            }

            @Override
            public void onSuccess(Object data) {
                AppUtils.getInstance().dismissLoadingDialog();
                // The three push types follow the checkbox state on screen, not the isManual
                // argument.
                if (view.getCbPushBox().isChecked()) {
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.manual, true);
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.purchase, true);
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.promotion, true);
                    // The settings are saved only when auto-login is enabled, and only after push
                    // was turned on.
                    if (dataSource.isAutoLoginEnabled()) {
                        dataSource.saveAll();
                    }
                } else {
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.manual, false);
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.purchase, false);
                    dataSource.setPushTypeEnabled(PushSettingContract.PushType.promotion, false);
                }
                String message;
                // The agreed or rejected text is chosen from the manual type's stored state and
                // formatted with the localized date and the user id.
                if (dataSource.isPushTypeEnabled(PushSettingContract.PushType.manual)) {
                    message = context.getString(R.string.push_agreed_message, AppUtils.getInstance().getLocalizedDate(), dataSource.getUserId());
                } else {
                    message = context.getString(R.string.push_rejected_message, AppUtils.getInstance().getLocalizedDate(), dataSource.getUserId());
                }

                dataSource.setPushSettingSaved(true);
                view.showResultMessage(message);

            }

        });
    }

    @Override
    public void closeActivity() {
        ((PushNotiBoxActivity)context).closeScreen();
    }

    @Override
    public void setPageIndex(int position) {
        this.pageIndex = position;
    }

    @Override
    public void updateAlarmSetting() {
        int alarmSetting;
        // With a non-null, non-Korean language, only the manual type counts; otherwise any of the
        // three types hides the banner. For example, with only promotion enabled, a Korean user
        // gets GONE while an English user gets VISIBLE.
        if (dataSource.getLanguage() != null && !dataSource.getLanguage().equals(Locale.KOREA.getLanguage())) {
            if(dataSource.isPushTypeEnabled(PushSettingContract.PushType.manual)) alarmSetting = View.GONE;
            else alarmSetting = View.VISIBLE;
        } else {
            if (dataSource.isPushTypeEnabled(PushSettingContract.PushType.manual) ||
                    dataSource.isPushTypeEnabled(PushSettingContract.PushType.purchase) ||
                    dataSource.isPushTypeEnabled(PushSettingContract.PushType.promotion)) alarmSetting = View.GONE;
            else alarmSetting = View.VISIBLE;
        }

        view.setPushBoxAlarmSetting(alarmSetting);
    }

    @Override
    public void requestPushSetting(boolean enable) {
        String pushToken = dataSource.getPushToken();
        // A missing token, or one shorter than 5 characters such as "abcd", is rejected with a
        // message and nothing is sent.
        if (pushToken == null || pushToken.length() < 5) {
            view.showErrorMessage(context.getString(R.string.push_setting_unavailable));
        } else {
            updatePushSetting(enable, dataSource.isAutoLogin(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run first: handleIntentExtras then sets pushSendType before the posted normal
        // load can finish.
        init();
        handleIntentExtras(savedInstanceState);
    }

    @Override
    public void init() {
        prepareActivity();
        closeActivity();

        // Resets the stored page index to the first page each time the screen initializes.
        dataSource.setPushBoxPageIndex(0);
        if (!dataSource.isPushSettingInitialized()) {
            dataSource.initPushSetting();
        }

        pushBoxController = new PushBoxController(context);
        // The dialog stays up until onFragmentLoaded runs with both lists loaded, or until the
        // mall-news error path dismisses it.
        AppUtils.getInstance().showLoadingDialog(context);

        loadMallNews();

        // Posting the load defers it until after the current call, including handleIntentExtras,
        // has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadNormalBox();
            }
        }, 100);
    }


    /**
     * Reads and loads the normal box off the main thread, then reports on the main thread in
     * onPostExecute. The fragment is also created and filled in the background step.
     */
    private class FetchNormalBoxTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String shopNo = dataSource.getShopNo();
            pushBoxController.prepareBox(PushBoxListFragment.NORMAL_TAG, shopNo);
            normalFragment = PushBoxListFragment.newInstance();
            normalFragment.setPresenter(PushBoxPresenter.this);
            normalFragment.setItems(pushBoxController.loadBoxItems(PushBoxListFragment.NORMAL_TAG, shopNo));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onFragmentLoaded("normal");
        }
    }

    @Override
    public void loadNormalBox() {
        new FetchNormalBoxTask().execute();
    }

    @Override
    public MallNewsFragment getMallNewsFragment() {
        return mallNewsFragment;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public PushBoxListFragment getNormalFragment() {
        return normalFragment;
    }

    @Override
    public void showMallNewsTab() {
        view.showMallNewsTab();
    }

    @Override
    public void showNormalTab() {
        view.showNormalTab();
    }

    public void goToLogin() {
        // Starts login with request code 1 and brings an existing instance to the front instead of
        // stacking a new one.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((PushNotiBoxActivity)context).startActivityForResult(intent, 1);
    }

    @Override
    public void openPushSettings() {
        Intent intent = new Intent(context, PushSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onFragmentLoaded(String type) {

        // While the activity is finishing, the result is dropped: no flag is set and no
        // transaction starts.
        if (((PushNotiBoxActivity)context).isFinishing()) {
            return;
        }

        // Any type other than "mall_news" counts as the normal box.
        if (type.equals("mall_news")) mallNewsLoaded = true;
        else normalLoaded = true;

        // attach the fragments only once both lists have been loaded
        if (mallNewsLoaded == true && normalLoaded == true) {

            // The tab bar is shown when both lists have items, or when the normal list is empty
            // and push is agreed. For example, with 3 normal items and 0 mall-news items, nothing
            // changes.
            if(normalFragment.getItemCount()>0){
                if(mallNewsFragment.getItemCount()>0)
                    view.setPushBoxTabVisible(VISIBLE);
            }else if(dataSource.isPushAgreed()){
                view.setPushBoxTabVisible(VISIBLE);
            }

            FragmentTransaction ft = ((PushNotiBoxActivity)context).getSupportFragmentManager().beginTransaction();
            // These guards keep a fragment from being added a second time.
            if (!mallNewsFragment.isAdded()) {
                ft.add(R.id.fragment_container, mallNewsFragment, FIRST_FRAGMENT_TAG);
            }
            if (!normalFragment.isAdded()) {
                ft.add(R.id.fragment_container, normalFragment, SECOND_FRAGMENT_TAG);
            }
            // Allows the commit even after the activity has saved its state, at the cost of losing
            // this change if that state is restored.
            ft.commitAllowingStateLoss();
            AppUtils.getInstance().dismissLoadingDialog();
            if (pushSendType != null && pushSendType.equals(PushBoxListFragment.NORMAL_TAG)) showNormalTab();
            else showMallNewsTab();
        }
    }

    @Override
    public void handleIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String callTo = savedInstanceState.getString("CALL_TO_FROM");
            // The "SettingActivity" or "FCM" callers swap the two visibility arguments and also
            // read the address and push type. Other callers, a missing CALL_TO_FROM and a null
            // bundle all open on the second tab index.
            if (callTo != null && (callTo.equals(SettingActivity.class.getSimpleName()) || callTo.equals("FCM"))) {
                view.setViewVisibility(VISIBLE, View.GONE, callTo);
                this.address = savedInstanceState.getString("ADDRESS");
                this.pushSendType = savedInstanceState.getString("pushsendtype");
            } else {
                view.setViewVisibility(View.GONE, VISIBLE, callTo);
                setPageIndex(TAB_INDEX_SECOND);
            }
        } else {
            view.setViewVisibility(View.GONE, VISIBLE, null);
            setPageIndex(TAB_INDEX_SECOND);
        }
    }

    @Override
    public PushBoxController getController() {
        return pushBoxController;
    }

    @Override
    public void prepareActivity() {
        ((PushNotiBoxActivity)context).initLayout();
    }

    @Override
    public BaseListFragment.BaseListListener getListener() {
        return baseListener;
    }
}
