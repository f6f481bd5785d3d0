/*
 * Hosts the settings screen and routes its lifecycle, network results and child-screen results
 * into SettingPresenter and SettingView. onCreate loads stored settings, inflates the layout,
 * creates the presenter around the setting_main_view and starts it with the launch extras.
 * refreshData fires a login-state check and a shop-info request independently, and updatePushIcon
 * fetches the new-push flag, each updating the view or resetting login from its callback. A local
 * broadcast receiver for "setting_view" is registered between onResume and onPause and replays any
 * pending item. onActivityResult dispatches by request code, either refreshing the presenter or
 * forwarding a return URL to the caller and finishing; back press reports RESULT_OK with
 * login_update when push settings changed.
 */
package com.garnotra.ec.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.live.naver.NaverLiveHelper;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.utils.AppUtils;

import res.R;

public class SettingActivity extends BaseActivity2 {
    private final String TAG = SettingActivity.class.getSimpleName();

    /**
     * 결과 URL 요청 키값
     */
    public static final String RETURN_URL_KEY = "RETURN_URL";

    /**
     * The value "internal" under this key keeps the user on this screen in request 4 handling; any
     * other value leads to finish.
     */
    public static final String RETURN_TYPE_KEY = "RETURN_TYPE";
    public static final String SNS_LOGIN_TYPE_KEY = "SNS_LOGIN_TYPE";

    /**
     * Result code used when request 4 forwards a return URL back to this activity's caller.
     */
    public static final int RESULT_RETURN_URL = 1000;

    private SettingPresenter presenter;
    private SettingView view;

    /**
     * Runs on each "setting_view" local broadcast and hands the pending item, if any, to
     * handlePendingItem.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getPendingItem() != null) {
                handlePendingItem(getPendingItem());

            }
        }
    };

    @Override
    protected void onClick(View v) {

    }

    @Override
    public void refreshData() {
        // Both branches close the loading dialog; login is reset and the screen refreshed only
        // when the request type is "logincheck" and the error code is 200.
        requestLoginState(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().dismissLoadingDialog();
                if(getRequestType().equals("logincheck") == true) {
                    if(error.getCode() == 200) {
                        getDataSource().resetLogin();
                        presenter.refreshScreen();
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                AppUtils.getInstance().dismissLoadingDialog();
            }
        });

        // Sent right after the login check without waiting for it, so the two callbacks may arrive
        // in either order.
        requestShopInfo(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode error) {
                view.showErrorDialog(error);
            }

            @Override
            public void onSuccess(Object object) {
                view.refreshView();
            }
        });
    }

    @Override
    public void updatePushIcon() {
        // Errors are ignored here, so the icon keeps its current state.
        requestNewPushCheck(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onError(CommonErrorCode error) {

            }

            @Override
            public void onSuccess(Object object) {
                view.setPushNewPushIcon(getDataSource().hasNewPush());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored settings are loaded before the layout and presenter exist, so the presenter sees
        // them when it starts.
        getDataSource().loadSettings();

        SettingActivity.this.setStatusBarColor(this.getResources().getColor(R.color.white));

        setContentView(R.layout.v4_setting_new);

        // Must run before presenter.start, because it is what creates the presenter and binds the
        // view.
        initViews();

        presenter.start(getIntent().getExtras());

        // Slide-in-from-right entry animation; finish plays the opposite pair.
        overridePendingTransition(R.anim.a_horizon_slide_in_right, R.anim.a_horizon_slide_out_left);

    }

    protected void initViews() {
        view = findViewById(R.id.setting_main_view);
        presenter = new SettingPresenter(this, getDataSource(), view);
        NaverLiveHelper.INSTANCE.initialize();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the reverse direction of the onCreate animation pair.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    public SettingPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes handled here are 1, 6, 4 and 3; any other code is ignored.
        switch (requestCode) {
            case 1 : {
                // For request 1 the login_update extra defaults to false; when a return URL is
                // present the child's result code and data are passed straight to the caller and
                // the activity finishes.
                if(data != null && data.getExtras() != null) {
                    presenter.setLoginUpdate(data.getExtras().getBoolean("login_update", false));
                    try {
                        if(data.getExtras().getString(RETURN_URL_KEY) != null) {
                            setResult(resultCode, data);
                            finish();
                        }
                    }
                    catch (Exception e) {

                    }
                }

                // Runs even when the branch above has already called finish.
                if(presenter.isPushChanged() == true) {
                    presenter.refreshScreen();
                }
                break;
            }

            case 6 : {
                // For request 6 the screen refreshes only if the user is now logged in.
                if(getDataSource().isLoggedIn() == true) {
                    presenter.setLoginUpdate(true);
                    presenter.refreshScreen();
                }
                break;
            }

            case 4 : {
                // These two steps always run for request 4; when data or its extras are null, the
                // NullPointerException that follows is caught and nothing else happens.
                view.showPermissionDialog();
                view.setPushNewPushIcon(getDataSource().hasNewPush());

                try {
                    Bundle extras = data.getExtras();
                    if(extras != null && extras.getString(SettingActivity.RETURN_TYPE_KEY) != null) {
                        // For "internal", CouponActivity opens with request code 3 only if
                        // coupon_is_used is "T" in any letter case; either way the method returns
                        // without finishing.
                        if(extras.getString(SettingActivity.RETURN_TYPE_KEY).equals("internal")) {
                            if(presenter.getLoginInfo().get("coupon_is_used").equalsIgnoreCase("T")) {
                                Intent couponIntent = new Intent(SettingActivity.this, CouponActivity.class);
                                couponIntent.putExtra("CALL_TO_FROM", PushNotiBoxActivity.class.getSimpleName());
                                startActivityForResult(couponIntent, 3);
                            }
                            return;
                        }
                        // Any other return type finishes the screen, passing RESULT_RETURN_URL
                        // only when a return URL is present.
                        if(data.getExtras().getString(RETURN_URL_KEY) != null) {
                            setResult(SettingActivity.RESULT_RETURN_URL, data);
                        }
                        finish();
                    }
                    else {
                        // Without a return type, a true login_update extra marks the login as
                        // updated and refreshes the screen.
                        if(extras.getBoolean("login_update", false) == true) {
                            presenter.setLoginUpdate(true);
                            presenter.refreshScreen();
                        }
                    }
                }
                catch (NullPointerException e) {

                }
                break;
            }

            case 3 : {
                // Results from request 3 (the coupon screen) finish this screen only when they
                // carry a return URL, reusing the child's result code.
                if (data != null && data.getExtras() != null && data.getExtras().getString(SettingActivity.RETURN_URL_KEY) != null){
                    setResult(resultCode, data);
                    finish();
                }
                break;
            }

            default : {
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(presenter.isPushChanged() == true) {
            Intent intent = new Intent();
            // Inside this branch the extra is always true.
            intent.putExtra("login_update", presenter.isPushChanged());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new extras; the presenter's
        // validity result is not used here.
        setIntent(intent);
        presenter.isValidBundle(intent.getExtras());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered only while resumed, so broadcasts sent while the screen is paused are not
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("setting_view"));
        super.onResume();
    }

    public AppDataSource getModel() {
        return getDataSource();
    }

    public SettingView getView() {
        return view;
    }
}
