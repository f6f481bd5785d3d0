/*
 * Retries a comment fetch after an API error. When invoked, it asks the external token manager to
 * handle the error, and its callback requests comments since the captured timestamp.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import errors.ApiError

internal class ExternalTokenRetryHandler(
    private val error: ApiError,
    private val viewModel: ShoppingLiveChatViewModel,
    private val timestamp: Long
) : (Unit) -> Unit {

    override fun invoke(t: Unit) {
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
            viewModel.requestCommentsSince(timestamp)
        }
    }
}
