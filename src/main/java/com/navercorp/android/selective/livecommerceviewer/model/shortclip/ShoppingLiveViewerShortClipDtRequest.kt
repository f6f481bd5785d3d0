package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** Body of a short clip watching-time event (durationTime in seconds). */
data class ShoppingLiveViewerShortClipDtRequest(val shortClipId: Long, val statUniqueId: String, val durationTime: Int, val viewerServiceId: String)
