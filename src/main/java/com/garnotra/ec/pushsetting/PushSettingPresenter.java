/*
 * Pushes the app's push-notification settings between a view contract, the AppDataSource and the
 * hosting PushSettingActivity. The constructor routes clicks to onViewClicked and seeds the view
 * with stored push data; start plays the view's transition and asks the data source to fetch
 * settings only when it holds none. A toggle enters updatePushSetting, which defines a local
 * callback and hands it to requestSettingUpdate; that builds the request parameters and passes
 * them to the activity's sendPushSetting, and the callback later closes the loading dialog and
 * shows an error or a result message. The context field is cast to PushSettingActivity in several
 * methods, so the presenter relies on being built with that activity. resultCode is shared state
 * written by the back button and setSettingIndex and read by getSettingVersion.
 */
package com.garnotra.ec.pushsetting;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

import res.R;

public class PushSettingPresenter implements PushSettingContract.Presenter {
    private String tag;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * Starts at 0; becomes 1 when the back button is pressed, or any value passed to
     * setSettingIndex, and is returned unchanged by getSettingVersion.
     */
    private int resultCode = 0;
    private Context context;
    private PushSettingContract.PushSettingViewContract view;
    private AppDataSource dataSource;

    public PushSettingPresenter(PushSettingActivity activity, PushSettingContract.PushSettingViewContract view, AppDataSource source) {
        context = activity;

        this.view = view;
        // Every single-click event from the view goes through onViewClicked, so the back-button
        // handling lives in one place.
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                onViewClicked(view);
            }
        });

        this.view.initialize(this, source.getPushSettingData(), source.getPushSettingExtra());
        this.dataSource = source;
    }

    @Override
    public boolean isSwitchAllowed(View view) {
        boolean isEnabled = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The view's tag is cast to PushType: manual selects the "mall_news" channel, and any
            // other value, including a null tag, selects "normal".
            String channelId = (PushSettingContract.PushType) view.getTag() == PushSettingContract.PushType.manual ? "mall_news" : "normal";
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

            boolean allowed = NotificationManagerCompat.from(context).areNotificationsEnabled() && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
            if(allowed == false) {
                isEnabled = false;
            }
        }
        else {
            boolean allowed = NotificationManagerCompat.from(context).areNotificationsEnabled();
            if(allowed == false) {
                isEnabled = false;
            }
        }

        return isEnabled;
    }

    @Override
    public boolean onCancelConfirmed() {
        Intent intent = new Intent();
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            }
            else {
                // Below API 26 the package name and uid travel under the app_package and app_uid
                // keys instead of the android.provider.extra.APP_PACKAGE key used above.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Log.d("PushSettingPresenter", "ActivityNotFoundException=[" + e.getMessage() + "]");
            return false;
        }
        return true;
    }

    @Override
    public void showAlertMessage(int type, String message, View view) {
    }

    @Override
    public void onViewClicked(View view) {
        // Sets resultCode to 1 before delegating to the activity's back handling, so
        // getSettingVersion reports 1 from then on.
        if (view.getId() == R.id.btn_back) {
            resultCode = 1;
            ((PushSettingActivity) context).onBackPressed();
        }
    }

    @Override
    public void onDataChanged() {
        ((PushSettingActivity)context).updatePushIcon();
    }

    @Override
    public void saveSetting(String key, String value) {
        dataSource.setPreference(key, value);
    }

    @Override
    public void start(Bundle savedInstanceState) {
        view.overrideTransition();
        refreshScreen();
    }

    @Override
    public void refreshScreen() {
        // Nothing is requested while the data source already holds push settings; the cached
        // values stay in use.
        boolean isUsable = dataSource.hasPushSetting();
        if(isUsable == false) {
            dataSource.requestPushSetting();
        }
    }

    @Override
    public int getSettingVersion() {
        return resultCode;
    }

    @Override
    public void setSettingIndex(int index) {
        resultCode = index;
    }

    @Override
    public void updatePushSetting(final PushSettingContract.PushType type, final boolean accidental, final boolean notice, final boolean marketing) {
        /*
         * 푸시 설정 변경 결과 처리
         */
        class ResultSuccess implements ApiCallbacks.NetworkCallback {
            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().dismissLoadingDialog();

                // On failure the changed flag is cleared and the activity's onPostResume runs
                // before the error dialog appears.
                dataSource.setPushSettingChanged(false);
                ((PushSettingActivity)context).onPostResume();

                view.showErrorDialog();
            }

            @Override
            public void onSuccess(Object object) {
                AppUtils.getInstance().dismissLoadingDialog();
                ((PushSettingActivity)context).setResult(Activity.RESULT_OK);

                // Reads the stored manual-push state before the view applies the new values; the
                // mileage request list is emptied only on a change from enabled to disabled, for
                // example stored true and requested false, while true to true or false to true
                // leave it alone.
                boolean oldValue = dataSource.isPushEnabled(PushSettingContract.PushType.manual);

                if((oldValue != accidental) && (accidental == false)) {
                    dataSource.putList("key_push_mileage_request_flag", new ArrayList<>());
                }

                // The view applies all three flags plus the data source's push info and returns
                // the text shown in the message dialog.
                String message = view.applyPushSetting(type, accidental, notice, marketing, dataSource.getPushInfo());
                view.showMessageDialog(message);
            }
        };

        requestSettingUpdate(new ResultSuccess(), accidental, notice, marketing);
    }

    /**
     * 푸시 설정 정보 서버에 반영 요청
     *
     * @param result 결과값 callback
     */
    @Override
    public void requestSettingUpdate(ApiCallbacks.NetworkCallback result, boolean accidental, boolean notice, boolean marketing) {
        // member_id is added only when the data source returns a non-null id; the other fields are
        // always sent. For accidental true, notice false, marketing true the flags become
        // push_flag T, push_auto_flag F, push_auto_promotion_flag T.
        ApiRequest.PushSettingParams params = new ApiRequest.PushSettingParams();
        String id = dataSource.getMemberId();
        if (id != null) {
            params.put("member_id", id);
        }
        params.put("push_flag", accidental ? "T" : "F");
        params.put("push_auto_flag", notice ? "T" : "F");
        params.put("push_auto_promotion_flag", marketing ? "T" : "F");

        // auto_login_flag mirrors the stored auto-login state as "T" or "F".
        if(dataSource.isAutoLogin() == false) {
            params.put("auto_login_flag", "F");
        }
        else {
            params.put("auto_login_flag", "T");
        }
        params.put("shop_no", dataSource.getShopNo());

        PushSettingActivity activity = ((PushSettingActivity)context);
        // The network call itself is made by the activity, which reports back through the supplied
        // callback.
        activity.sendPushSetting(params, result);
    }

    @Override
    public void finishView() {
        ((PushSettingActivity)context).refreshData();
    }

    @Override
    public String savePushSetting(PushSettingContract.PushType type, boolean result) {
        // Enabling a type also calls onPushEnabled, but only for a logged-in user; disabling skips
        // it. The changed flag is set in either case.
        dataSource.setPushEnabled(type, result);
        if(result == true) {
            if(dataSource.isLoggedIn() == true) {
                dataSource.onPushEnabled();
            }
        }

        dataSource.setPushSettingChanged(true);

        // The message is chosen by reading the state back from the data source rather than from
        // the argument: n_setting_06 when enabled, n_setting_07 otherwise, each filled with the
        // localized date and the mall name.
        if(dataSource.isPushEnabled(type) == true) {
            return context.getString(R.string.n_setting_06, AppUtils.getInstance().getLocalizedDate(), dataSource.getMallName());
        }
        else {
            return context.getString(R.string.n_setting_07, AppUtils.getInstance().getLocalizedDate(), dataSource.getMallName());
        }
    }
}
