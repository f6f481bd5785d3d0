package com.navercorp.android.selective.livecommerceviewer.model.result

/** Reply comments of a live, newest first. */
data class ShoppingLiveReplyCommentResult(val list: List<Any>? = null)
