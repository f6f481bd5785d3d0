/*
 * Launches the live viewer from custom-scheme URLs. executeScheme checks the scheme, lets
 * SchemeAction classify the URL, and then starts the viewer, shows the unsupported notice, or
 * declines. Starting rewrites the URL onto the live-end API base and hands it to the root
 * activity.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.common.tools.ExternalUrlHandler
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity

/**
 * 쇼핑라이브 viewer scheme을 처리하기위한 클래스
 */
internal object ShoppingLiveViewerSchemeManager {
    private val TAG = ShoppingLiveViewerSchemeManager::class.java.simpleName

    /**
     * shoppinglive의 scheme
     */
    private const val SCHEME = "shoppingliveviewer"

    private fun makeLiveEndUrlFromUri(schemeUrl: String): String? {
        return try {
            val uri: Uri = Uri.parse(schemeUrl)
            //scheme url의 path와 query를 받아서 api서버의 liveEnd path와 query로 변경해준다.
            ApiEndpoints.liveEndBaseUrl() + uri.path.orEmpty() + (uri.query?.let { "?$it" } ?: "")
        } catch (t: Throwable) {
            ViewerLogger2.logError(
                TAG,
                "ShoppingLiveViewerSchemeManager > makeLiveEndUrlFromUri(): schemeUrl=$schemeUrl, ==> ", t
            )
            null
        }
    }

    /**
     * scheme을 통해서 받은 url로 viewerActivity를 시작한다
     */
    private fun startViewer(context: Context, schemeUrl: String) {
        // A null URL means parsing failed, so the viewer silently does not start.
        val url = makeLiveEndUrlFromUri(schemeUrl) ?: return
        ViewerLogger2.logInfo(TAG, "startViewer() : url = $url")
        ShoppingLiveViewerRootActivity.start(
            context,
            ShoppingLiveViewerRequestInfo(url)
        )
    }

    /**
     * url이 shoppingliveviewer scheme이면 처리하고 true를 반환한다.
     *
     * @param context 활성화된 Activity
     */
    fun executeScheme(context: Context, url: String): Boolean {
        ViewerLogger2.logInfo(TAG, "ShoppingLiveViewerSchemeManager > executeScheme() > url=$url")
        // False lets the caller handle URLs with other schemes itself.
        if (!ExternalUrlHandler.hasScheme(url, SCHEME)) {
            return false
        }

        // Only NONE returns false. The other actions report true even when startViewer returns
        // without launching.
        when (SchemeAction.fromUrl(url)) {
            SchemeAction.NONE -> {
                return false
            }

            SchemeAction.START_SHOPPING_LIVE -> {
                startViewer(context, url)
            }

            SchemeAction.UNSUPPORTED -> {
                ExternalUrlHandler.showUnsupported(context)
            }
        }

        return true
    }
}
