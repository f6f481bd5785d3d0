/*
 * Adapts the controller's showErrorLayout into a one-argument function value bound to a receiver,
 * taking the error details returned for a product request.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductApiErrorInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The JVM signature names the full class path of the error-info parameter, matching the controller
 * method's declaration.
 */
internal class ShowErrorLayoutReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "showErrorLayout", "showErrorLayout(Lcom/navercorp/android/selective/livecommerceviewer/model/result/product/display/ShoppingLiveProductApiErrorInfo;)V", 0), (ShoppingLiveProductApiErrorInfo) -> Any? {
    /**
     * Casts the receiver to the controller and hands over the error info unchanged; the parameter
     * is non-null.
     */
    override fun invoke(p1: ShoppingLiveProductApiErrorInfo) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showErrorLayout(p1)
    }
}
