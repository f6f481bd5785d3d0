package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductDetailDisplayOptionGroupInfo

/** A product's options to choose from, its price and deliveries, and which of cart, gift and purchase it offers. */
data class ShoppingLiveProductOptionSelectResult(
    val name: String? = null,
    val price: Long = 0,
    val optionGroups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>? = null,
    val supplementOptionGroups: List<ShoppingLiveProductDetailDisplayOptionGroupInfo>? = null,
    val deliveries: List<String>? = null,
    val cartAvailable: Boolean = false,
    val giftAvailable: Boolean = false,
    val purchaseAvailable: Boolean = false,
    val outOfStock: Boolean = false,
)
