package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** One choice of a product option, as the option list shows it. */
data class ShoppingLiveProductDetailDisplayOptionItemInfo(val optionName: String? = null)
