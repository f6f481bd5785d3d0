package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** Answer to a like. */
class ShoppingLiveViewerLikeResult
