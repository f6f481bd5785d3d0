/*
 * Adapts the controller's openWebModal into a one-argument String function value bound to a
 * receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenWebModalReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "openWebModal", "openWebModal(Ljava/lang/String;)V", 0), (String) -> Any? {
    /**
     * Casts the receiver to the controller and forwards the string as given.
     */
    override fun invoke(p1: String) {
        (receiver as ShoppingLiveViewerProductDetailViewController).openWebModal(p1)
    }
}
