package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Counts (likes, views, comments) of a short clip. */
data class ShoppingLiveViewerShortClipCountResult(val likeCount: Long? = null, val viewCount: Long? = null, val commentsCount: Long? = null)
