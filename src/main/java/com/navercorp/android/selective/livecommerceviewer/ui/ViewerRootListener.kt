/*
 * Adds four callbacks to ShoppingLiveViewerRootBase: show a snack bar, open a web view or a modal
 * web view from its request info, and finish the root.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo

interface ViewerRootListener: ShoppingLiveViewerRootBase {
    fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo)

    fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)

    fun openModalWebView(value: ModalRequestInfo)

    fun finishRoot()
}
