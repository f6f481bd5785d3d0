package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A comment of a replay, with the time it was written. */
data class ReplayCommentResponse(val createdAtMilli: Long? = null)
