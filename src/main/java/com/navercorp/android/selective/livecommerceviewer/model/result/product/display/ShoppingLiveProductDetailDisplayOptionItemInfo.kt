package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** One choice of a product option, as the option list shows it (price: what it adds to the product's). */
data class ShoppingLiveProductDetailDisplayOptionItemInfo(val optionName: String? = null, val optionId: Long = 0, val price: Long = 0)
