package com.navercorp.android.selective.livecommerceviewer.model

/** A popup layer the viewer shows over a live. */
sealed class ShoppingLivePopupLayer {
    /** A promotion started; its page is at url. */
    data class PromotionStart(val url: String) : ShoppingLivePopupLayer()

    /** The viewer did not win the promotion. */
    object PromotionIsNotWinner : ShoppingLivePopupLayer()
}
