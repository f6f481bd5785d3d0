/*
 * Adapts the controller's showLoading into a one-argument Boolean function value bound to a
 * receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowLoadingReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "showLoading", "showLoading(Z)V", 0), (Boolean) -> Any? {
    /**
     * Casts the receiver to the controller and forwards the flag.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showLoading(p1)
    }
}
