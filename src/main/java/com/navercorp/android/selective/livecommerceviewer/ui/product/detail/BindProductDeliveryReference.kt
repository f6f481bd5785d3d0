/*
 * Turns the controller's bindProductDelivery into a one-argument function value bound to a
 * receiver, taking a list of delivery entries.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class BindProductDeliveryReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "bindProductDelivery", "bindProductDelivery(Ljava/util/List;)V", 0), (List<ProductDeliveryInfo>) -> Any? {
    /**
     * Casts the receiver to the controller on each call and forwards the list as given.
     */
    override fun invoke(p1: List<ProductDeliveryInfo>) {
        (receiver as ShoppingLiveViewerProductDetailViewController).bindProductDelivery(p1)
    }
}
