/*
 * Declares the two interfaces that split the settings screen into view and presenter. View2 lists
 * what the presenter can ask the screen to display or hand back, such as dialogs, toasts, push
 * switches, and shop, member and login details. Presenter lists what the screen can trigger, from
 * login, logout and session work to push-setting requests, preference saving and version checks.
 * Both are package-private, so only code in the setting package can implement or use them.
 */
package com.garnotra.ec.setting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiResponse;

import java.util.ArrayList;

public class SettingContract {
    /**
     * Binds the view to this contract's Presenter through BaseView's type argument.
     */
    interface View2 extends BaseView<SettingContract.Presenter> {
        void showMemberInfo();

        void setListener();

        void showLoginResult(String buttonText, String buttonBalloon, boolean isLogin);

        void showErrorDialog(CommonErrorCode error);

        /**
         * View here is android.view.View, since the nested interface is named View2.
         */
        View getAppVerArea();

        void showPushBox(ArrayList<ApiResponse.NamedUrl> pushNotiLists, String message);

        AppDialog getDialog();

        void showAlert(String title, String msg);

        void showPermissionDialog();

        void showToast(String msg);

        void showShopName(String shopName);

        void showNotice(String msg);

        void showResultError(CommonErrorCode error);

        void showMallInfo(String comAddr, String comTel);

        void setMultiShopAreaUI(boolean visibility);

        void showLogoutDialog();

        /**
         * Sets the three push switches and the auto-login switch from server or stored values in
         * one call.
         */
        void setPushOptions(boolean pushFlag, boolean autoFlag, boolean promotionFlag, boolean autoLoginFlag);

        void showSettings(boolean pushPasive, boolean autoLogin, String title, String msg, String join, boolean isReceive, boolean isLogin, boolean isNewsNoti);

        void hideProgress();

        void setConsumerCenterAreaUI(String email);

        void setCouponAreaUI(String joinDate);

        void setPushCheckboxes(boolean isPushMessage, boolean isEvent, boolean isNight);

        /**
         * These getters expose the switch widgets themselves, so callers can read or change their
         * checked state directly.
         */
        SwitchCompat getcbPushBox();

        SwitchCompat getcbAutoLoginBox();

        void showLoading();

        void showMessage(String msg);

        void onMenuItemSelected();

        void showPushBox();

        void showPushBoxList(ArrayList<ApiResponse.NamedUrl> menuItems, String title);

        void showLoginRequired();
    }

    interface Presenter extends BasePresenter<BasePresenter> {
        void refreshPushState();

        /**
         * SettingActivity calls this with new intent extras and ignores the returned value.
         */
        boolean isValidBundle(Bundle intent);

        /**
         * Carries the auto-login flag, three push flags and a key in one request.
         */
        void updatePushSettings(boolean autoLogin, boolean isAutoPush, boolean isIndividualNewsBox, boolean isGroupPush, String key);

        void saveSettings();

        void reloadSettings();

        boolean isAutoLoginEnabled();

        void setupPushBox();

        void pushChange(boolean isPushChange);

        ApiResponse.MenuSettings getLoginInfo();

        void logout();

        void checkLogin();

        void goToLogin();

        void setReturnUrl(String url);

        void checkAppVersion();

        void requestSettings(ApiCallbacks.NetworkCallback result);

        void requestLogout();

        void initSession();

        void savePreference(String key, String value);

        void clearLoginInfo();

        void setAutoLogin(boolean isAutoLogin);

        /**
         * SettingActivity reads this on back press and after request 1 to decide whether to report
         * or refresh.
         */
        boolean isPushChanged();

        /**
         * SettingActivity sets this from the login_update extra or after a login is detected on
         * return.
         */
        void setLoginUpdate(boolean isUpdate);

        /**
         * The result arrives asynchronously through the supplied callback.
         */
        void requestPushStatus(ApiCallbacks.NetworkCallback pushStatus);

        void setMemberId(String id);

        void refreshSession();

        void loadShopInfo();

        void checkNotificationPermission();
    }
}
