package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** Body of a comment report. */
data class ShoppingLiveCommentReportCreate(val commentNo: Long)
