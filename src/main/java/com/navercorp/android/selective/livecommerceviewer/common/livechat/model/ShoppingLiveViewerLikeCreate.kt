package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** Body of a like request: how many likes at which live status. */
data class ShoppingLiveViewerLikeCreate(val count: Int, val status: String)
