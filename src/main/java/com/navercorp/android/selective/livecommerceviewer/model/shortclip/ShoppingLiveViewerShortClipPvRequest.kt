package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Body of a short clip view event. */
data class ShoppingLiveViewerShortClipPvRequest(val shortClipId: Long, val statUniqueId: String, val viewerServiceId: String)
