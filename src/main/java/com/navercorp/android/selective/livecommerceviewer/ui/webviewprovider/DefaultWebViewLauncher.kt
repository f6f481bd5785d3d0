/*
 * Opens a request's URL in CommonWebViewActivity. An empty URL is rejected first, and the sl_ctx
 * cookie is set for the URL before the activity starts.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.CommonWebViewActivity
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo

class DefaultWebViewLauncher : WebViewLauncher {
    override fun launch(context: Context, requestInfo: ShoppingLiveViewerWebViewRequestInfo) {
        if (isUrlInvalid(requestInfo.url)) return
        // Runs before startActivity, so the cookie is written before the page is opened.
        setSlCtxWebCookie(requestInfo.url)

        CommonWebViewActivity.Companion.startActivity(context, requestInfo.url)
    }
}
