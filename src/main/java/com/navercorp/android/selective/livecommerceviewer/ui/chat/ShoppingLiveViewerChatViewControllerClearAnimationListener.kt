package com.navercorp.android.selective.livecommerceviewer.ui.chat

import android.animation.Animator
import animator.SimpleAnimatorListener

// Drops the animation listener from the view once its animation has ended
class ShoppingLiveViewerChatViewControllerClearAnimationListener(
    private val controller: ShoppingLiveViewerChatViewController
) : SimpleAnimatorListener() {

    /**
     * animate() returns the view's shared animator, so without this the listener would also fire
     * on later animations.
     */
    override fun onAnimationEnd(animation: Animator?) {
        controller.animatedView.animate().setListener(null)
    }
}
