package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A short clip's information (title, video id, channel, products), with which pollings to run and at what intervals (ms). */
data class ShoppingLiveViewerShortClipResult(
    val title: String? = null,
    val vid: String? = null,
    val channelNo: Long? = null,
    val status: String? = null,
    val isStartInfoPolling: Boolean = false,
    val pollingInterval: Int? = null,
    val isStartDtPolling: Boolean = false,
    val dtPollingInterval: Int? = null,
    val products: List<ShoppingLiveViewerShortClipProductResult>? = null,
)
