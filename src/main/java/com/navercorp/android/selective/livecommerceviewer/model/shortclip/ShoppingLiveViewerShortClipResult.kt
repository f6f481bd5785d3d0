package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A short clip's information, with which pollings to run and at what intervals (ms). */
data class ShoppingLiveViewerShortClipResult(
    val status: String? = null,
    val isStartInfoPolling: Boolean = false,
    val pollingInterval: Int? = null,
    val isStartDtPolling: Boolean = false,
    val dtPollingInterval: Int? = null,
)
