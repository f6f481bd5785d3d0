/*
 * Adapts the controller's showSnackBar into a one-argument function value bound to a receiver,
 * taking the snack-bar details to display.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The signature string spells out the snack-bar info class path so it matches the controller
 * method's declaration.
 */
internal class ShowSnackBarReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "showSnackBar", "showSnackBar(Lcom/navercorp/android/selective/livecommerceviewer/model/ShoppingLiveViewerSnackBarInfo;)V", 0), (ShoppingLiveViewerSnackBarInfo) -> Any? {
    /**
     * Casts the receiver to the controller and hands over the snack-bar info as given.
     */
    override fun invoke(p1: ShoppingLiveViewerSnackBarInfo) {
        (receiver as ShoppingLiveViewerProductDetailViewController).showSnackBar(p1)
    }
}
