package com.navercorp.android.selective.livecommerceviewer.model.result

/** A clip: its video id and, once read, the video's playback (HLS) address. */
data class ShoppingLiveClipResult(val id: Long? = null, val vid: String? = null, val playback: String? = null) {
    fun copyWithPlayback(playBack: String?) = copy(playback = playBack)
}
