/*
 * Adapts the controller's bindSupplementOptionGroup into a one-argument function value bound to a
 * receiver; unlike the plain option-group reference, its parameter type allows a null list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The JVM signature string is the same for a nullable and a non-null List, since nullability does
 * not appear in it.
 */
internal class BindSupplementOptionGroupReference(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, ShoppingLiveViewerProductDetailViewController::class.java, "bindSupplementOptionGroup", "bindSupplementOptionGroup(Ljava/util/List;)V", 0), (List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?) -> Any? {
    /**
     * A null argument is passed straight through to the controller, which decides what an absent
     * list means.
     */
    override fun invoke(p1: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>?) {
        (receiver as ShoppingLiveViewerProductDetailViewController).bindSupplementOptionGroup(p1)
    }
}
