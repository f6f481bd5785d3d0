package com.navercorp.android.selective.livecommerceviewer.model.result

/** A live's extra information: counts, and the polling the server asks for (intervals in ms). */
data class ShoppingLiveExtraResult(
    val viewerCount: Long? = null,
    val likeCount: Long? = null,
    val polling: Boolean? = null,
    val extraPollingInterval: Int? = null,
    val commentPollingInterval: Int? = null,
    /** A promotion of the live that changed since the last answer. */
    val promotion: ShoppingLivePromotionDataResult? = null,
)
