/*
 * Adapts the controller's enableLayoutPurchase into a one-argument Boolean function value bound to
 * a receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EnableLayoutPurchaseReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "enableLayoutPurchase", "enableLayoutPurchase(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller and forwards the flag unchanged.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).enableLayoutPurchase(p1)
    }
}
