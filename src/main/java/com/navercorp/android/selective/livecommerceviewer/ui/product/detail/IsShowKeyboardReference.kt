/*
 * Adapts the controller's isShowKeyboard into a Boolean function value bound to a receiver, for
 * callers that expect a lambda.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import kotlin.jvm.internal.FunctionReferenceImpl

internal class IsShowKeyboardReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "isShowKeyboard", "isShowKeyboard(Z)V", 0), (Boolean) -> Any? {
    /**
     * Forwards the flag to the controller after casting the receiver.
     */
    override fun invoke(p1: Boolean) {
        (receiver as ShoppingLiveViewerProductDetailViewController).isShowKeyboard(p1)
    }
}
