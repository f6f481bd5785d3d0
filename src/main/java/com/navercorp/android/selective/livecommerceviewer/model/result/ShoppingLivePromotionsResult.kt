package com.navercorp.android.selective.livecommerceviewer.model.result

/** Promotions of a live. */
data class ShoppingLivePromotionsResult(val promotions: List<ShoppingLivePromotionDataResult> = emptyList()) {
    /** A promotion in progress now where before there was none. */
    fun isFirstEventAdded(before: ShoppingLivePromotionsResult?): Boolean =
        promotions.any { it.isPromotionProgress() } && before?.promotions.orEmpty().none { it.isPromotionProgress() }
}

/** One promotion (event) of a live and its state. */
data class ShoppingLivePromotionDataResult(val id: Long? = null, val status: ShoppingLivePromotionStatus? = null)

enum class ShoppingLivePromotionStatus { READY, PROGRESS, END }

fun ShoppingLivePromotionDataResult?.isPromotionProgress(): Boolean = this?.status == ShoppingLivePromotionStatus.PROGRESS

/** The promotions with [result] put in place of the one of its id (or added); null when there is no result or it changes nothing. */
fun ShoppingLivePromotionsResult?.updatePromotionResult(result: ShoppingLivePromotionDataResult?): ShoppingLivePromotionsResult? {
    result ?: return null
    val promotions = this?.promotions.orEmpty()
    if (result in promotions) return null
    return ShoppingLivePromotionsResult(promotions.filter { it.id != result.id } + result)
}
