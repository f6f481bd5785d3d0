/*
 * Adapts the controller's bindOptionGroup into a one-argument function value tied to a receiver,
 * letting code that expects a lambda hand over a list of option groups.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The base class gets arity 1, the controller class, the target method's name and its JVM
 * signature taking one List.
 */
internal class BindOptionGroupReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "bindOptionGroup", "bindOptionGroup(Ljava/util/List;)V", 0), (List<ShoppingLiveProductDetailDisplayOptionGroupInfo>) -> Any? {
    /**
     * Forwards the list unchanged after casting the receiver to the controller.
     */
    override fun invoke(p1: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>) {
        (receiver as ShoppingLiveViewerProductDetailViewController).bindOptionGroup(p1)
    }
}
