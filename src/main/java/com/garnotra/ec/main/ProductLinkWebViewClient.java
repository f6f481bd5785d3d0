/*
 * Web view client for the hidden preview window made in PresenterChromeClient.onCreateWindow. Any
 * navigation whose path has a segment exactly equal to "product" is handed to WebRedirector and
 * not loaded in that web view; everything else loads normally. For example, "/product/detail.html"
 * matches, while "/products/x" does not. The request-based and string-based overloads apply the
 * same rule.
 */
package com.garnotra.ec.main;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnotra.ec.compose.util.WebRedirector;

import java.util.List;

class ProductLinkWebViewClient extends WebViewClient {
    final PresenterChromeClient chromeClient;

    ProductLinkWebViewClient(PresenterChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        List<String> params = request.getUrl().getPathSegments();
        if (params.contains("product")) {
            WebRedirector.INSTANCE.redirect(view.getContext(), request.getUrl().toString());
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        List<String> params = uri.getPathSegments();
        if (params.contains("product")) {
            WebRedirector.INSTANCE.redirect(view.getContext(), url);
            return true;
        }
        return false;
    }
}
