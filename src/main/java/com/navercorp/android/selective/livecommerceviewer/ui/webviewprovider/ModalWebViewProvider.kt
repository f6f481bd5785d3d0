/*
 * Opens a modal web view for a request, with an optional page callback. By default, hide does
 * nothing and isModalShowing returns false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo

interface ModalWebViewProvider : BaseWebViewProvider {
    fun open(requestInfo: ModalRequestInfo, webViewCallBack: WebViewCallback?)
    fun hide() {}

    fun isModalShowing() = false
}
