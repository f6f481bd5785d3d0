package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A live notice. */
data class ShoppingLiveNoticeResult(val broadcastId: Long? = null, val message: String? = null, val id: Int? = null)
