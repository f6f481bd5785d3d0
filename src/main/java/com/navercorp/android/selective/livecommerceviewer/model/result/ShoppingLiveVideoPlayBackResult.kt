package com.navercorp.android.selective.livecommerceviewer.model.result

/** Playback (HLS) address of a video. */
data class ShoppingLiveVideoPlayBackResult(val playBack: String? = null)
