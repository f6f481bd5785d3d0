package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** A completed option choice (the ids of the chosen options) in the purchase list. */
data class ShoppingLiveProductOptionCompleteInfo(val optionId: List<Long> = emptyList())
