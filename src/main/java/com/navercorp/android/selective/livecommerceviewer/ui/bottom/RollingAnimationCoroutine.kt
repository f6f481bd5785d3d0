/*
 * Advances a rolling product display by one step: it shows the product at a shared index, then
 * moves that index forward.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class RollingAnimationCoroutine(
    private val index: Ref.IntRef,
    private val products: List<ShoppingLiveProductResult>,
    private val controller: ShoppingLiveViewerBottomProductViewController,
    private val position: Int,
    private val turn: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Start over from the first product once the last one has been shown.
        if (this.index.element > this.products.lastIndex) {
            this.index.element = 0
        }

        // The last argument is the negation of turn, so a run made while turn is true passes
        // false. Clearing turn afterwards makes every later run pass true.
        ShoppingLiveViewerBottomProductViewController.accessUpdateRepresentProduct(
            this.controller,
            this.products[this.index.element],
            this.position,
            !this.turn.element
        )
        this.turn.element = false
        this.index.element++
    }

}
