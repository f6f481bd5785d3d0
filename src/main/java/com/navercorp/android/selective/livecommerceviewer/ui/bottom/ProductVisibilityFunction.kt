/*
 * Bound function reference to a product view controller's setLayoutBottomProductVisibility. It
 * lets that Boolean visibility setter be passed wherever a (Boolean) -> Any? is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProductVisibilityFunction(
    instance: ShoppingLiveViewerBottomProductViewController
) : FunctionReferenceImpl(
    1,
    instance,
    ShoppingLiveViewerBottomProductViewController::class.java,
    "setLayoutBottomProductVisibility",
    "setLayoutBottomProductVisibility(Z)V",
    0
), (Boolean) -> Any? {

    /**
     * Reaches the controller through its accessor, casting the bound receiver back to the
     * controller type.
     */
    fun applyVisibility(p1: Boolean) {
        ShoppingLiveViewerBottomProductViewController.accessSetLayoutBottomProductVisibility(
            receiver as ShoppingLiveViewerBottomProductViewController,
            p1
        )
    }

    override fun invoke(p1: Boolean) {
        applyVisibility(p1)
    }
}
