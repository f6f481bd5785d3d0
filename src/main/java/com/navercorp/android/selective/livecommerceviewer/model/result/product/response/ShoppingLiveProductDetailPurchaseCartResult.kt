package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

/** Answer to putting a product in the cart or buying it: the page to go on with (order page), the cart's size. */
data class ShoppingLiveProductDetailPurchaseCartResult(val url: String? = null, val cartCount: Int? = null)
