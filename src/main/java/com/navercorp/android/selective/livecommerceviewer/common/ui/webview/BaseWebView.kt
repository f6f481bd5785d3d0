/*
 * A WebView that sets itself up when constructed: JavaScript, DOM storage and multiple windows are
 * on, scripts may open windows, and the user agent gets the in-app suffix. Its chrome client is
 * exposed so the owner can attach a callback.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerUserAgentFinder

/** The viewer's web view: JavaScript and pop-up windows on, the in-app user agent, a BaseWebChromeClient. */
@SuppressLint("SetJavaScriptEnabled")
class BaseWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val chromeClient = BaseWebChromeClient()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Appends to the default user agent after a space instead of replacing it.
        settings.userAgentString = "${settings.userAgentString} ${ShoppingLiveViewerUserAgentFinder.inappUserAgent}"
        webChromeClient = chromeClient
    }

    fun getChromeClient(): BaseWebChromeClient = chromeClient
}
