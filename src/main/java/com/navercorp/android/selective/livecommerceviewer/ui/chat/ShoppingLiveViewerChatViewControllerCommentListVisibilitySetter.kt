/*
 * Wraps the controller's comment list visibility call as a Boolean-taking function value,
 * forwarding each flag unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

internal class ShoppingLiveViewerChatViewControllerCommentListVisibilitySetter(
    private val controller: ShoppingLiveViewerChatViewController
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        controller.setCommentListVisibility(isVisible)
    }

}
