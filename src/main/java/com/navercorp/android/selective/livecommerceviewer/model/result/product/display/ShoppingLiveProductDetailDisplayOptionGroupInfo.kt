package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** A group of product options under its title. */
data class ShoppingLiveProductDetailDisplayOptionGroupInfo(val title: String? = null, val items: List<ShoppingLiveProductDetailDisplayOptionItemInfo> = emptyList())
