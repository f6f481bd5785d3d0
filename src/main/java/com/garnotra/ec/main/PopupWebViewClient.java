package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garnotra.ec.exception.ErrorReporter;
import com.garnotra.ec.statistics.StatisticsTracker;
import com.garnotra.ec.webview.CafeWebViewClient;

class PopupWebViewClient extends CafeWebViewClient {
    final PresenterChromeClient chromeClient;

    PopupWebViewClient(PresenterChromeClient chromeClient, Context context) {
        super(context);
        this.chromeClient = chromeClient;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (url.startsWith("intent://") || url.startsWith("market://")) {
        } else {
            super.onPageFinished(webView, url);
            // A finished page whose URL contains /MauthResult/ or /IpinResult/ closes the popup.
            // onCloseWindow closes the view's popup whatever web view is passed; any other page's
            // title is shown.
            if (url.contains("/MauthResult/") || url.contains("/IpinResult/")) {
                chromeClient.onCloseWindow(getView(chromeClient.presenter).getContentWebView());
            } else {
                getView(chromeClient.presenter).getPopupTitleCurrentUrl().setText(webView.getTitle());
            }
            try {
                if (StatisticsTracker.isEnabled()) {
                    if (!url.isEmpty()) {
                        StatisticsTracker.getInstance().logPageView(Uri.parse(url));
                    }
                }
            } catch (Exception e) {
                ErrorReporter.INSTANCE.reportException(e, MainPresenter.TAG);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.startsWith("intent://") || url.startsWith("market://")) {
            view.stopLoading();                                                                            //Stopping the load
            getView(chromeClient.presenter).getContentWebView().handleExternalUrl(view, url);
        } else {
            super.onPageStarted(view, url, favicon);
            //Popup Webview
            if (getView(chromeClient.presenter).getPopupTitleCurrentUrl().getText().length() < 5) {
                getView(chromeClient.presenter).getPopupTitleCurrentUrl().setText(url);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String request_url) {
        // shouldInterceptRequest runs off the UI thread, so the 300 ms pause for these schemes
        // holds only that request before default handling.
        if (request_url.startsWith("intent://") || request_url.startsWith("market://")) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, request_url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        if (chromeClient.presenter.handleUrlOverride(v, url)) return true;
        return super.shouldOverrideUrlLoading(v, url);
    }
}
