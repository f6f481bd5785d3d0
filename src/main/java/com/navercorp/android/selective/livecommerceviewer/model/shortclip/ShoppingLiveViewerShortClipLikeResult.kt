package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Answer to liking a short clip. */
class ShoppingLiveViewerShortClipLikeResult
