package com.navercorp.android.selective.livecommerceviewer.ui.chat

import android.view.ViewTreeObserver.OnGlobalLayoutListener

// Runs once after the comment list has been laid out, then unregisters itself
class ShoppingLiveViewerChatViewControllerCommentListLayoutListener(
    private val shouldScroll: Boolean,
    private val controller: ShoppingLiveViewerChatViewController
) : OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (shouldScroll) {
            controller.scrollToLatestComment()
        }

        controller.commentAdapter?.setNeedFadeIn(false)
        // Without this, every later layout pass would scroll to the latest comment again and reset
        // the fade flag.
        controller.commentListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
