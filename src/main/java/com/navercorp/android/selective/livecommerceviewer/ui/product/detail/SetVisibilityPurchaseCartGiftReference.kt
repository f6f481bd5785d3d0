package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Adapts the controller's setVisibilityPurchaseCartGift into a one-argument Boolean function value
 * bound to a receiver.
 */
internal class SetVisibilityPurchaseCartGiftReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "setVisibilityPurchaseCartGift", "setVisibilityPurchaseCartGift(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller on each call and forwards the visibility flag
     * unchanged.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).setVisibilityPurchaseCartGift(p1)
    }
}
