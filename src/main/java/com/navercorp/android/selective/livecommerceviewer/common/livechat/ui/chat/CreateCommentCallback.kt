/*
 * Handles the outcome of a comment-creation request for ShoppingLiveChatViewModel. Both paths
 * dispose the subscriber first and log the content, the type and the current user data. On failure
 * it reports the error, then builds a retry action, stores it as the view model's pending action
 * and runs it at once. The retry passes through the external token manager before it calls
 * retryCreateComment. On success it records tracking, then updates the view model in a fixed
 * order.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveUserChatResult
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.OneShotAction
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger
import observer.BaseSubscriber
import errors.ApiError
import tracking.CommentCreationTracker

/**
 * writeContents, commentType and parentId are only logged, reported and replayed by the retry;
 * parentId may be null and is passed on unchanged.
 */
@Suppress("LongParameterList")
internal class CreateCommentCallback(
    private val writeContents: String?,
    private val commentType: String?,
    private val viewModel: ShoppingLiveChatViewModel,
    private val parentId: Int?,
) : BaseSubscriber<ShoppingLiveUserChatResult>() {
    override fun onFailure(error: ApiError) {
        this@CreateCommentCallback.dispose()

        ViewerLogger.e(
            ShoppingLiveChatViewModel.TAG,
            "ShoppingLiveChatViewModel > API 응답(실패) - API = v1/broadcast/{id}/comment, requestCreateComment ==> writeContents:$writeContents" +
                ", commentType:$commentType, ShoppingLiveViewerSdkConfigsManager.getUserDataUserId():${ShoppingLiveViewerSdkConfigsManager.getUserDataUserId()}" +
                ", ShoppingLiveViewerSdkConfigsManager.getUserDataDisplayNickName():${ShoppingLiveViewerSdkConfigsManager.getUserDataDisplayNickName()}" +
                "${error.message}, ${error.throwable}",
            error.throwable
        )

        // The error is reported with the same content and type that the retry below resends.
        viewModel.showCreateCommentError(error.message, writeContents, commentType)
        // A new retry action for this comment replaces any pending action left by an earlier
        // failure or another request.
        // Refresh the external token if needed, then retry creating the comment
        val pendingAction = OneShotAction<Unit> {
            ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
                // The retry reuses this callback's parentId, content and type, so a retried reply
                // keeps its parent.
                viewModel.retryCreateComment(
                    parentId,
                    writeContents,
                    commentType
                )
            }
        }
        // Stored before it runs, so the view model holds the retry for this comment.
        viewModel.setPendingAction(pendingAction)
        pendingAction.invoke(Unit)
    }

    override fun onValue(value: ShoppingLiveUserChatResult) {
        this@CreateCommentCallback.dispose()

        ViewerLogger.d(
            ShoppingLiveChatViewModel.TAG,
            "ShoppingLiveChatViewModel > API 응답(성공) - API = v1/broadcast/{id}/comment, requestCreateComment ==> writeContents:$writeContents" +
                ", commentType:$commentType, ShoppingLiveViewerSdkConfigsManager.getUserDataUserId():${ShoppingLiveViewerSdkConfigsManager.getUserDataUserId()}" +
                ", ShoppingLiveViewerSdkConfigsManager.getUserDataDisplayNickName():${ShoppingLiveViewerSdkConfigsManager.getUserDataDisplayNickName()}"
        )

        // Tracking uses the view model's liveId and runs before any view model update.
        CommentCreationTracker.onCommentCreated(viewModel.liveId)

        // Order matters: the result is applied first, then the input is cleared using the sent
        // text, and updateCommentUi runs last so it sees both changes.
        viewModel.onCreateCommentSuccess(value, writeContents, commentType)
        viewModel.clearCommentInput(writeContents)
        viewModel.updateCommentUi()
    }
}
