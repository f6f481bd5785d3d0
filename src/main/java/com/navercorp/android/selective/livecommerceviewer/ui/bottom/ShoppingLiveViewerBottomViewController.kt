package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import android.view.View
import android.view.animation.AnimationUtils
import livestatus.LiveStatus
import resources.R

/** The live page's bottom bar: its close button dismisses the viewer, its product button asks for the product list, as the listener does it. */
class ShoppingLiveViewerBottomViewController(private val rootView: View, private val bottomViewListener: BottomViewListener) {
    interface BottomViewListener {
        fun onDismiss()

        fun onProductListClick()
    }

    companion object {
        fun accessBottomViewListener(controller: ShoppingLiveViewerBottomViewController) = controller.bottomViewListener
    }

    init {
        rootView.findViewById<View>(R.id.iv_close).setOnClickListener { ControllerDismissAction(this).invoke() }
        rootView.findViewById<View>(R.id.iv_product).setOnClickListener { bottomViewListener.onProductListClick() }
    }

    /** The promotion badge shows while a promotion is in progress on air; it fades in when the live's first one starts. */
    fun updatePromotionState(enable: Boolean, bottomStatus: LiveStatus?, hasEvent: Boolean, animated: Boolean?) {
        val badge = rootView.findViewById<View>(R.id.iv_promotion)
        badge.isEnabled = enable
        badge.visibility = if (hasEvent && bottomStatus == LiveStatus.ONAIR) View.VISIBLE else View.GONE
        if (animated == true && badge.visibility == View.VISIBLE) badge.startAnimation(AnimationUtils.loadAnimation(rootView.context, android.R.anim.fade_in))
    }
}
