package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import errors.ApiError
import retrofit2.HttpException

/** The access token of the outside service's signed-in user (live solution). */
object ShoppingLiveViewerExternalTokenManager {
    private var pendingRetry: (() -> Unit)? = null

    /** Setting a new token runs the request that failed for want of one. */
    var accessToken: String? = null
        set(value) {
            field = value
            pendingRetry?.also { pendingRetry = null }?.invoke()
        }

    /** A 401 of an outside-service viewer waits for the host's new token, then retries; other errors end here. */
    fun requestExternalTokenIfExternalTokenError(error: ApiError, retry: () -> Unit) {
        if ((error.throwable as? HttpException)?.code() != 401 || !ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) return
        pendingRetry = retry
    }
}
