/*
 * Records the URL of the page the web view is loading so callers can ask which page it shows,
 * updating the value both when a page starts and when it finishes.
 */
package com.garnotra.ec.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view client: keeps the URL of the page being shown.
 */
public class CafeWebViewClient extends WebViewClient {
    protected final Context context;
    private String currentUrl;

    public CafeWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Setting it at start lets getCurrentUrl report a page that is still loading;
        // onPageFinished then overwrites it with the URL it reports.
        currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        currentUrl = url;
        super.onPageFinished(view, url);
    }

    /**
     * Null until the first page starts loading.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }
}
