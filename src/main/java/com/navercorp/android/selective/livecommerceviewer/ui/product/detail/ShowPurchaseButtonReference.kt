/*
 * Adapts the controller's showPurchaseButton into a one-argument Boolean function value bound to a
 * receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowPurchaseButtonReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    ShoppingLiveViewerProductDetailViewController::class.java,
    "showPurchaseButton",
    "showPurchaseButton(Z)V",
    0
), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller on each call and forwards the flag unchanged.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showPurchaseButton(p1)
    }
}
