/*
 * Forwards window closing, window creation, before-unload and prompt events to the one callback
 * set by setCallback. Without a callback, the three Boolean events return false, which leaves
 * WebView's default handling in place.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.os.Message
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Chrome client that hands window and JS dialog events to a callback (CommonWebView). */
class BaseWebChromeClient : WebChromeClient() {
    interface ChromeClientCallback {
        fun onCloseWindow(view: WebView?): Boolean

        fun onJsBeforeUnload(): Boolean

        fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean

        fun onJsPrompt(): Boolean
    }

    private var callback: ChromeClientCallback? = null

    fun setCallback(callback: ChromeClientCallback) {
        this.callback = callback
    }

    override fun onCloseWindow(window: WebView?) {
        // The default close runs unless the callback returns true. A missing callback counts as
        // not handled.
        if (callback?.onCloseWindow(window) != true) super.onCloseWindow(window)
    }

    /**
     * Returning false tells WebView that no new window was made. When the callback returns true,
     * it must deliver the new WebView through resultMsg itself.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean =
        callback?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: false

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        callback?.onJsBeforeUnload() ?: false

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
        callback?.onJsPrompt() ?: false
}
