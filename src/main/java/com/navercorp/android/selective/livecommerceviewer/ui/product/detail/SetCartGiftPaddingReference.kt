/*
 * Adapts the controller's setPaddingTvCartLeftAndTvGiftRight into a one-argument Int function
 * value bound to a receiver.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and signature strings refer to the controller method, not to this class's shorter name.
 */
internal class SetCartGiftPaddingReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "setPaddingTvCartLeftAndTvGiftRight", "setPaddingTvCartLeftAndTvGiftRight(I)V", 0), (Int) -> Any? {
    override fun invoke(p1: Int) {
        (receiver as ShoppingLiveViewerProductDetailViewController).setPaddingTvCartLeftAndTvGiftRight(p1)
    }
}
