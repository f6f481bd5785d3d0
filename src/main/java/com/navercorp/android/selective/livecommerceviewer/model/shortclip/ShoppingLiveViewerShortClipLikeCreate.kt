package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Body of a short clip like: the clip's status and how many likes. */
data class ShoppingLiveViewerShortClipLikeCreate(val status: String, val count: Int)
