/*
 * Wraps a product result with its replay exposure timing and passes the product's flags through
 * getters.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.validOrNull

data class ShoppingLiveViewerProductInfo(
    val product: ShoppingLiveProductResult,
    val replayExposedIndexTimeSec: Long? = null,
    val firstReplayExposedIndexProduct: Boolean? = null
) {
    fun getNaverPayVisibility(): Boolean = product.naverPayVisibility

    fun isArLiveProduct(): Boolean = product.isArLiveProduct

    /**
     * True only when validOrNull returns the exposure time rather than null; what counts as valid
     * is decided by that extension.
     */
    fun hasReplayExposedIndexTimeSec() = replayExposedIndexTimeSec.validOrNull() != null
}
