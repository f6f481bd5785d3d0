package com.navercorp.android.selective.livecommerceviewer.common.model.tag

import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ProductFlag

/**
 * A product shown in a live: its key, name, image, badge, whether Naver Pay shows for it and whether it has an AR
 * view; in a replay, the second of the replay at which it was shown (its exposed index), if any.
 */
data class ShoppingLiveProductResult(
    val key: String? = null,
    val naverPayVisibility: Boolean = false,
    val isArLiveProduct: Boolean = false,
    val name: String? = null,
    val imageUrl: String? = null,
    val productFlag: ProductFlag? = null,
    val replayExposedIndexTimeSec: Long? = null,
)
