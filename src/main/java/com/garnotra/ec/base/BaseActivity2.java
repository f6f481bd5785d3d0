package com.garnotra.ec.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.firebase.AnalyticsActivity;
import com.garnotra.ec.network.ApiCallbacks.NetworkCallback;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import org.json.JSONObject;

import preferences.AppPreferences;
import res.R;

/**
 * Base of the app's classic screens (each logged as a screen view): the data source, the app API requests, and the actions a
 * confirm/cancel dialog runs. Subclasses override the hooks they use.
 */
public abstract class BaseActivity2 extends AnalyticsActivity {
    private Runnable confirmAction;
    private Runnable cancelAction;

    public interface ResultCallback {
        void onResult(Boolean result);
    }

    /** Usable before onCreate. */
    public AppDataSource getDataSource() {
        return AppDataSource.getInstance();
    }

    protected void fetchData() {
    }

    protected void resumeData() {
    }

    protected void onClickView(View view) {
    }

    public boolean isClosing() {
        return isFinishing() || isDestroyed();
    }

    /** The actions the next confirm/cancel of a dialog runs; either may be null. */
    public void setDialogActions(Runnable confirm, Runnable cancel) {
        confirmAction = confirm;
        cancelAction = cancel;
    }

    public Runnable getConfirmAction() {
        return confirmAction;
    }

    public Runnable getCancelAction() {
        return cancelAction;
    }

    public void handleConfirm(Runnable action) {
        if (action != null) action.run();
    }

    public void handleCancel(Runnable action) {
        if (action != null) action.run();
    }

    private AppPreferences api() {
        return AppPreferences.getInstance(getDataSource());
    }

    /** A session the server no longer knows comes back as an error with code 200 (tag "logincheck"). */
    public void requestLoginCheck(NetworkCallback callback) {
        setRequestTag("logincheck");
        api().get("/openapi/app/v2/login/check", AppPreferences.params("session_id", getDataSource().getSessionId()), new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!((JSONObject) result).optBoolean("logged_in") && getDataSource().isLoggedIn()) callback.onError(new CommonErrorCode(200, "logged out"));
                else callback.onSuccess(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onError(error);
            }
        });
    }

    public void requestLoginState(NetworkCallback callback) {
        requestLoginCheck(callback);
    }

    public void requestPushSettings(NetworkCallback callback) {
        api().get("/openapi/app/v2/push/settings", AppPreferences.params("member_id", getDataSource().getMemberId()), callback);
    }

    /** Keeps the shop's name, number and URL before the callback runs. */
    public void requestShopInfo(NetworkCallback callback) {
        api().get("/openapi/app/v2/shop", AppPreferences.params("shop_no", getDataSource().getShopNo()), keeping(callback));
    }

    /** Keeps whether new pushes wait ("new") before the callback runs. */
    public void requestNewPushCheck(NetworkCallback callback) {
        api().get("/openapi/app/v2/pushhistory/new", AppPreferences.params("member_id", getDataSource().getMemberId()), keeping(callback));
    }

    private NetworkCallback keeping(NetworkCallback callback) {
        return new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                getDataSource().saveShopInfo((JSONObject) result);
                if (((JSONObject) result).has("new")) getDataSource().setHasNewPush(((JSONObject) result).optBoolean("new"));
                callback.onSuccess(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onError(error);
            }
        };
    }

    public void sendPushSetting(ApiRequest.PushSettingParams params, NetworkCallback callback) {
        api().post(getDataSource().getBaseUrl() + "/openapi/app/v2/push/settings", params, callback);
    }

    public void savePushSettings(ApiRequest.PushSettingParams params, NetworkCallback callback) {
        sendPushSetting(params, callback);
    }

    public void sendPushSettings(ApiRequest.PushSettingParams params, NetworkCallback callback) {
        sendPushSetting(params, callback);
    }

    // ---- settings, push settings, push box and coupon screens ----
    private static PendingItem pendingItem;
    private String requestTag;
    private NetworkCallback requestCallback;
    private NetworkCallback errorCallback;

    /** Work another screen leaves for the settings screen, run when a "setting_view" broadcast reaches it. */
    public interface PendingItem {
        void run(BaseActivity2 activity);
    }

    public static void setPendingItem(PendingItem item) {
        pendingItem = item;
    }

    public PendingItem getPendingItem() {
        return pendingItem;
    }

    public void handlePendingItem(PendingItem item) {
        pendingItem = null;
        item.run(this);
    }

    protected void onClick(View view) {
    }

    public void refreshData() {
    }

    public void updatePushIcon() {
    }

    protected void onSettingClicked(View view) {
    }

    protected void onLoadRequested() {
    }

    protected void onRefreshRequested() {
    }

    protected void setUpRequestCallback() {
    }

    protected void setUpErrorCallback() {
    }

    public void setRequestTag(String tag) {
        requestTag = tag;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getRequestType() {
        return requestTag;
    }

    public void setRequestCallback(NetworkCallback callback) {
        requestCallback = callback;
    }

    public void setErrorCallback(NetworkCallback callback) {
        errorCallback = callback;
    }

    /** The request the tag names: "logincheck". */
    public String createRequest() {
        return requestTag;
    }

    /** Sends the request to the request callback; its errors also reach the error callback if one is set. */
    public void sendRequest(String request) {
        if ("logincheck".equals(request)) requestLoginCheck(new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                if (requestCallback != null) requestCallback.onSuccess(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                if (requestCallback != null) requestCallback.onError(error);
                if (errorCallback != null) errorCallback.onError(error);
            }
        });
    }

    public AppDataSource getCafe24PlusRepository() {
        return getDataSource();
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void applyThemeColor(int color) {
        setStatusBarColor(color);
    }

    public void showLoading(Context context) {
        AppUtils.getInstance().showLoadingDialog(context);
    }

    public Context getLoadingContext() {
        return this;
    }

    /** A title bar on top of view: the title, and back and close buttons sending their clicks to listener. */
    public void initTitleBar(View view, String title, boolean back, boolean close, OnSingleClickListener listener) {
        setTitle(title);
        for (int id : new int[]{R.id.btn_back, R.id.btn_close}) {
            View button = view.findViewById(id);
            if (button == null) continue;
            button.setVisibility((id == R.id.btn_back ? back : close) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(listener);
        }
        TextView titleView = view.findViewById(R.id.tv_title);
        if (titleView != null) titleView.setText(title);
    }

    /** Closes this screen and every screen under it in its task. */
    public void clearActivityStack() {
        finishAffinity();
    }

    // Main screen: runtime permissions (download, file chooser), push token, push recommendation.
    private static final int REQUEST_PERMISSIONS = 200;
    private ResultCallback permissionCallback;
    private static final NetworkCallback IGNORE = new NetworkCallback() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(com.garnotra.ec.common.CommonErrorCode error) {
        }
    };

    /** Told whether the permissions checkPermissions asks for were granted. */
    public void setDownloadPermissionCallback(ResultCallback callback) {
        permissionCallback = callback;
    }

    /** True when all are granted; else asks for the missing ones (the callback gets the answer). */
    public boolean checkPermissions(String[] permissions) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        androidx.core.app.ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionCallback == null) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        permissionCallback.onResult(granted);
    }

    public void sendPushToken(boolean first) {
        AppDataSource data = getDataSource();
        api().post(data.getBaseUrl() + "/openapi/app/v2/push/token", AppPreferences.params("token", data.getPushToken(),
                "member_id", data.getMemberId(), "shop_no", data.getShopNo(), "first", first ? "T" : "F"), IGNORE);
    }

    /** Asks to turn push on; yes saves and sends the flag. */
    public void showPushRecommendDialog() {
        com.garnotra.ec.utils.AppUtils.getInstance().createConfirmDialog(this, getString(res.R.string.push_recommend_message), null,
                getString(res.R.string.yes), getString(res.R.string.no), v -> {
                    getDataSource().setPushEnabled(com.garnotra.ec.pushsetting.PushSettingContract.PushType.manual, true);
                    ApiRequest.PushSettingParams params = new ApiRequest.PushSettingParams();
                    params.putAll(AppPreferences.params("member_id", getDataSource().getMemberId(), "push_flag", "T", "shop_no", getDataSource().getShopNo()));
                    sendPushSetting(params, IGNORE);
                }, null).show();
    }
}
