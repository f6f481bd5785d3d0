/*
 * Adapts the controller's bindOptionComplete into a one-argument function value tied to a given
 * receiver, so a list of completed options can be handed over like any lambda.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The constructor passes arity 1, the controller class, the method name and its JVM signature to
 * the function-reference base.
 */
internal class BindOptionCompleteReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "bindOptionComplete", "bindOptionComplete(Ljava/util/List;)V", 0), (List<ShoppingLiveProductOptionCompleteInfo>) -> Any? {
    /**
     * Each call casts the stored receiver to the controller, so any other receiver type makes the
     * cast throw.
     */
    override fun invoke(p1: List<ShoppingLiveProductOptionCompleteInfo>) {
        (receiver as ShoppingLiveViewerProductDetailViewController).bindOptionComplete(p1)
    }
}
