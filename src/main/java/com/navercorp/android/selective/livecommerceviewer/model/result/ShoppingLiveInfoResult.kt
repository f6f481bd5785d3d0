package com.navercorp.android.selective.livecommerceviewer.model.result

import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import enums.ShoppingLiveDisplayType
import livestatus.LiveStatus

/** A live's information: its status, display and the interval of watching-time reports. */
data class ShoppingLiveInfoResult(
    val id: Long? = null,
    val title: String? = null,
    /** Stream address (HLS) of the live, or of the standby video before it starts. */
    val playback: String? = null,
    val status: LiveStatus? = null,
    val displayType: ShoppingLiveDisplayType? = null,
    val dtPollingIntervalInMillis: Long? = null,
    /** The products sold in the live. */
    val products: List<ShoppingLiveProductResult>? = null,
    /** The store channel selling in the live (its news and keeping are alarms of that service), or else the broadcasting member (followed here). */
    val channelNo: Long? = null,
    val broadcasterId: Long? = null,
    val channelName: String? = null,
    val channelLinkUrl: String? = null,
)
