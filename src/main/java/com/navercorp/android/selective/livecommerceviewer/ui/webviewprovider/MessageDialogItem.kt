/*
 * Keeps one modal fragment reference. open sets it and reports onModalShown, hide clears it and
 * reports onModalDismissed, and isModalShowing reads it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.showModalWebView

/** The modal web view provider: opens pages in a ModalWebViewFragment on the callback's fragment manager, with the sl_ctx cookie. */
class MessageDialogItem(private val callback: ModalWebViewCallback) : ModalWebViewProvider {
    private var modal: ModalWebViewFragment? = null

    override fun open(requestInfo: ModalRequestInfo, webViewCallBack: WebViewCallback?) {
        // An invalid url opens nothing, sets no cookie and reports nothing.
        if (isUrlInvalid(requestInfo.url)) return
        setSlCtxWebCookie(requestInfo.url)
        modal = callback.getFragmentManager().showModalWebView(requestInfo, webViewCallBack).apply { loadUrl(requestInfo.url) }
        callback.onModalShown()
    }

    override fun hide() {
        // With no modal open, this returns at once, so onModalDismissed is reported only after a
        // dismiss.
        modal?.dismissAllowingStateLoss() ?: return
        modal = null
        callback.onModalDismissed()
    }

    override fun isModalShowing() = modal != null

    override fun shouldSetSlCtx() = true
}
