package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A comment of the live chat. */
open class ShoppingLiveBaseCommentResult(val commentNo: Long? = null, val message: String? = "")
