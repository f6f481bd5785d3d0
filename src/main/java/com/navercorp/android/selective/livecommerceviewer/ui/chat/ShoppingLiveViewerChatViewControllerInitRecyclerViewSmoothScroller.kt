/*
 * Smooth scroller whose milliseconds per pixel are the default value times the controller's scroll
 * speed factor.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class ShoppingLiveViewerChatViewControllerInitRecyclerViewSmoothScroller(
    private val controller: ShoppingLiveViewerChatViewController,
    context: Context?
) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // A factor of 2 doubles time per pixel, halving scroll speed; 0.5 doubles it.
        return super.calculateSpeedPerPixel(displayMetrics) * controller.scrollSpeedFactor
    }
}
