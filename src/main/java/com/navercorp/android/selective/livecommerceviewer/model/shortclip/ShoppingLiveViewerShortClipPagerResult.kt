package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A page of short clips for paging, in order (each its id and viewer address), with the keys that ask for the pages before and after it (none at either end). */
data class ShoppingLiveViewerShortClipPagerResult(
    val shortClips: List<ShortClip>? = null,
    val prevKey: String? = null,
    val nextKey: String? = null,
) {
    data class ShortClip(val shortClipId: Long? = null, val url: String? = null)
}
