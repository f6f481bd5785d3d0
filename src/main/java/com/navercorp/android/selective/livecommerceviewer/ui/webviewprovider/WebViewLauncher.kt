package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo

/** Opens a page that the viewer asks for in a browser screen. */
interface WebViewLauncher : BaseWebViewProvider {
    fun launch(context: Context, requestInfo: ShoppingLiveViewerWebViewRequestInfo)
}
