/*
 * Adapts the controller's onChangeOutOfStock into a one-argument Boolean function value bound to a
 * receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnChangeOutOfStockReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "onChangeOutOfStock", "onChangeOutOfStock(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller and passes the out-of-stock flag through.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).onChangeOutOfStock(p1)
    }
}
