/*
 * Adapts the controller's showGiftButton into a one-argument Boolean function value bound to a
 * receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowGiftButtonReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "showGiftButton", "showGiftButton(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller and forwards the flag.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showGiftButton(p1)
    }
}
