/*
 * The main activity creates MainPresenter with the Cafe24WebViewView from its layout and forwards
 * lifecycle events, new intents and activity results to it. A download receiver for completed
 * downloads and notification clicks is registered before presenter.onCreate and unregistered in
 * onDestroy. Back presses close the top popup first, then step back in web history, and leave only
 * when the presenter reports a recent press. The class also reports login action events and
 * fetches push history to mark the notification tab.
 */
package com.garnotra.ec.main;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.statistics.StatisticsTracker;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import preferences.AppPreferences;
import res.R;

/**
 * The main shopping screen, started by the intro with the launch extras (CALL_TO_FROM, URI,
 * LOGIN_ACTION_EVENTS_LIST) and by the app's own action (native_to_web_redirect_url). Its web
 * view, bottom bar and popups are run by MainPresenter.
 */
public class ContentDialogItem extends BaseActivity2 {
    /**
     * Serves as both the request path and the key under which the API cache time for the timestamp
     * parameter is stored.
     */
    private static final String PUSH_HISTORY = "/openapi/app/v2/pushhistory";
    private MainPresenter presenter;
    private Cafe24WebViewView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        view = findViewById(R.id.main_view);
        presenter = new MainPresenter(this, getDataSource(), view);
        // Registered before presenter.onCreate so the receiver is in place before anything starts;
        // getDownloadReceiver must return the same object each time, since onDestroy unregisters
        // that result.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        ContextCompat.registerReceiver(this, presenter.getDownloadReceiver(), filter, ContextCompat.RECEIVER_EXPORTED);
        presenter.onCreate(savedInstanceState);
    }

    public MainPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this intent rather than the one that started
        // the activity.
        setIntent(intent);
        presenter.handleIntent(intent);
    }

    /** File chooser, and pages that settings (1000) or the push box (4) send back in RETURN_URL. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainPresenter.REQUEST_CODE_FILE_CHOOSER) {
            // The chooser result goes to the presenter even when it is cancelled or data is null;
            // resultCode tells the two apart.
            presenter.handleFileChooserResult(resultCode, data);
        } else if (data != null && data.getStringExtra("RETURN_URL") != null) {
            view.loadUrl(data.getStringExtra("RETURN_URL"));
        }
    }

    @Override
    public void onBackPressed() {
        // Order of back handling: an open popup is closed first, then web history is used, and
        // only then may the activity itself go back.
        if (!view.getNewWebViewList().isEmpty()) {
            view.closePopupWindow();
        } else if (view.getContentWebView().canGoBack()) {
            view.goBack();
        } else if (presenter.isBackPressedRecently()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, while the activity is still a valid
        // context.
        unregisterReceiver(presenter.getDownloadReceiver());
        presenter.unbindCustomTabs();
        super.onDestroy();
    }

    public String getLoginType() {
        return getDataSource().isAutoLogin() ? "autologin" : "login";
    }

    /** Run once the login is cleared: the shop page is shown again. */
    public Runnable getLogoutHandler() {
        return () -> view.loadUrl(getDataSource().getShopUrl());
    }

    public void hideProgress() {
        view.setProgress(100);
    }

    public void hideLoading() {
        AppUtils.getInstance().dismissLoadingDialog();
    }

    /** Reports the login's events (join, sns_join, login) and goes on with the launch. */
    public void handleLoginActionEvents(ArrayList<ApiResponse.LoginResult.ProviderEntry> events) {
        for (ApiResponse.LoginResult.ProviderEntry entry : events) {
            // Each entry is logged with its event name and a JSON body whose provider value is
            // escaped by JSONObject.quote, so a provider holding a quote still yields valid JSON.
            StatisticsTracker.getInstance().logEvent(entry.getEvent(), "{\"provider\":" + JSONObject.quote(entry.getProvider()) + "}");
        }
        // The login action events flag is cleared before handleIntentOrPush goes on with the
        // launch.
        getDataSource().setLoginActionEvents(false);
        presenter.handleIntentOrPush();
    }

    /** Push messages since the last look (resetApiCache sets that time). */
    public void loadPushHistory(ApiCallbacks.NetworkCallback listener) {
        // The timestamp is the stored cache time for PUSH_HISTORY turned into a string.
        AppPreferences.getInstance(getDataSource()).get(PUSH_HISTORY, AppPreferences.params("member_id", getDataSource().getMemberId(),
                "timestamp", String.valueOf(getDataSource().getApiCacheTime(PUSH_HISTORY))), listener);
    }

    /** Marks the notification tab when messages came. */
    public ApiCallbacks.NetworkCallback getPushHistoryListener() {
        return new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                // A missing or empty "messages" array sets no new push and one or more messages
                // set it; the tab then shows the data source's getPushIcon value.
                JSONArray messages = ((JSONObject) result).optJSONArray("messages");
                getDataSource().setHasNewPush(messages != null && messages.length() > 0);
                view.setBottomMenuPushIcon(getDataSource().getPushIcon());
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        };
    }

    public void setFileChooserCallback(ResultCallback callback) {
        setDownloadPermissionCallback(callback);
    }

    public void finishAllActivities() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        finishAffinity();
    }
}
