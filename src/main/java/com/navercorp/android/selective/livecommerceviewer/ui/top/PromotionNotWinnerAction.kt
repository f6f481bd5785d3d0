/*
 * Binds a not-winner popup layer to a handler, so invoking it with no arguments forwards that same
 * layer to onPromotionNotWinner.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer

internal class PromotionNotWinnerAction(private val handler: PromotionPopupHandler, private val action: ShoppingLivePopupLayer.PromotionIsNotWinner): () -> Unit {
    override fun invoke() {
        handler.onPromotionNotWinner(action)
    }
}
