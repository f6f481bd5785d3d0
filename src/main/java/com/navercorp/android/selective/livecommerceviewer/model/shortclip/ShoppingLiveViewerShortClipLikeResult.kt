package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Answer to liking a short clip: its like count now. */
data class ShoppingLiveViewerShortClipLikeResult(val count: Long? = null)
