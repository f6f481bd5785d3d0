/*
 * Declares, in the nested DialogBuilder interface, the operations of the main screen's presenter
 * that the activity and web clients call. They cover launch and intent handling, login and logout,
 * push settings and the push box, start-up popups, web view and chrome client creation with URL
 * overrides, the file chooser, downloads and back-press timing.
 */
package com.garnotra.ec.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.webview.CafeWebViewClient;

import java.util.ArrayList;

/**
 * Contracts of the main web view screen.
 */
public interface CommonDialog {
    /** The main screen's presenter (MainPresenter). */
    interface DialogBuilder {
        /**
         * Returns a boxed Boolean, so a caller that unboxes it must first rule out null.
         */
        Boolean updateRecentlyViewedBar(String url);
        boolean showPopupIfNeeded();
        void sendPushSettings(boolean isAutoLoginChecked);
        boolean isLoggedIn();
        /**
         * Callers must handle the IOException this may throw.
         */
        Uri createImageUri() throws java.io.IOException;
        void shareProduct();
        CafeWebViewClient getWebViewClientHolder();
        void openPushBox();
        boolean isBackPressedRecently();
        void setRedirectUrl(String redirectUrl);
        void onAutoLoginCheck(Object info);
        BroadcastReceiver getDownloadReceiver();
        /**
         * The parameter name user_id is used as it stands.
         */
        void onLoginComplete(String user_id);
        void onButtonClick(View v);
        void logout();
        boolean parseLoginResult(Object result);
        void hideProgress();
        boolean showPopup(PopupInfo popupInfo);
        boolean isReady();
        void loadRedirectOrHome();
        WebChromeClient createWebChromeClient();
        void onCreate(Bundle savedInstanceState);
        boolean handleIntent(Intent intent);
        void initView();
        /**
         * Like updateRecentlyViewedBar, the result is a boxed Boolean that may be null.
         */
        Boolean handleLoginScheme(String fullUrl);
        void handleIntentOrPush();
        void onLogout();
        String getState();
        CafeWebViewClient createWebView();
        void hideLoading();
        void openImageChooser();
        void handleFileChooserResult(int resultCode, Intent intent);
        boolean showImagePopup(PopupInfo popupInfo);
        boolean checkPushRecommend();
        boolean handleUrlOverride(WebView v, String url);
        /**
         * Reads the ProviderEntry list that arrives in an intent, the shape
         * handleLoginActionEvents of the activity takes.
         */
        ArrayList<ApiResponse.LoginResult.ProviderEntry> getLoginActionEvents(Intent intent);
        void setState(String state);
        String getHomeUrl();
        void login(String authString);
        String getRedirectUrl();
        void handleSchemeUri(Uri uri, Bundle bundle);
        boolean showPushIfNeeded();
    }
}
