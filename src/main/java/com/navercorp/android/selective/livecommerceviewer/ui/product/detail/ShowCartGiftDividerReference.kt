/*
 * Adapts the controller's showCartGiftDivider into a one-argument Boolean function value bound to
 * a receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowCartGiftDividerReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "showCartGiftDivider", "showCartGiftDivider(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller and passes the flag through.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showCartGiftDivider(p1)
    }
}
