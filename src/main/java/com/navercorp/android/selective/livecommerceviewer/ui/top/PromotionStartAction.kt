/*
 * Binds a promotion-start popup layer to a handler; each invocation passes that same layer to
 * onPromotionStart, with nothing else.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer

internal class PromotionStartAction(private val handler: PromotionPopupHandler, private val action: ShoppingLivePopupLayer.PromotionStart): () -> Unit {
    override fun invoke() {
        handler.onPromotionStart(action)
    }
}
