package com.navercorp.android.selective.livecommerceviewer.model.shortclip

import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerPrevDelayPlayalbeContentType

/** A short clip's information (title, video id, channel or broadcaster, products), with which pollings to run and at what intervals (ms). */
data class ShoppingLiveViewerShortClipResult(
    val title: String? = null,
    val vid: String? = null,
    val channelNo: Long? = null,
    /** The member who made the clip (followed when the clip has no channel). */
    val broadcasterId: Long? = null,
    val status: String? = null,
    val isStartInfoPolling: Boolean = false,
    val pollingInterval: Int? = null,
    val isStartDtPolling: Boolean = false,
    val dtPollingInterval: Int? = null,
    val products: List<ShoppingLiveViewerShortClipProductResult>? = null,
    val description: String? = null,
    val displayDeal: Boolean? = null,
    val pdMeta: PdMeta? = null,
    val channel: ImageInfo? = null,
    val indicator: ImageInfo? = null,
) {
    data class PdMeta(val pdType: ShoppingLiveViewerPrevDelayPlayalbeContentType? = null)
    data class ImageInfo(val imageUrl: String? = null)
}
