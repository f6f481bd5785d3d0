package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

/** Answer to giving a product: the gift page to go on with. */
data class ShoppingLiveProductDetailGiftResult(val url: String? = null)
