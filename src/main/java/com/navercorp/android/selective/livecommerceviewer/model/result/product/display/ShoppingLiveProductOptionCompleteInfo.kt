package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** A completed option choice (the ids and names of the chosen options) in the purchase list, with its unit price and quantity. */
data class ShoppingLiveProductOptionCompleteInfo(
    val optionId: List<Long> = emptyList(),
    val optionName: List<String> = emptyList(),
    val price: Long = 0,
    val quantity: Int = 1,
    val isRemovable: Boolean = true,
)

fun ShoppingLiveProductOptionCompleteInfo.getDisplayOptionName(): String = optionName.joinToString(" / ")

fun ShoppingLiveProductOptionCompleteInfo.getTotalPriceByItemType(): Long = price * quantity
