/*
 * Receives the two promotion popup layers: the start of a promotion and the notice that the viewer
 * did not win.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer

/** Shows the promotion popups. */
internal interface PromotionPopupHandler {
    fun onPromotionStart(layer: ShoppingLivePopupLayer.PromotionStart)

    fun onPromotionNotWinner(layer: ShoppingLivePopupLayer.PromotionIsNotWinner)
}
