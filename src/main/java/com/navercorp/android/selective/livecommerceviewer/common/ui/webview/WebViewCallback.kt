package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.webkit.SslErrorHandler
import android.webkit.WebView

/** What CommonWebView tells its host: new windows, page loads, SSL errors, navigation state, close requests. */
interface WebViewCallback {
    fun onWebViewCreated(webView: WebView) {}

    fun onPageStarted(view: WebView?, url: String) {}

    fun onPageFinished(view: WebView, url: String) {}

    fun onReceivedSslError(url: String, handler: SslErrorHandler)

    fun onPrevPageEnabledChanged(enable: Boolean)

    fun onNextPageEnabledChanged(enable: Boolean)

    fun onCloseRequested()
}
