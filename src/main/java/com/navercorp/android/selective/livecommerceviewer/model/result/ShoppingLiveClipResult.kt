package com.navercorp.android.selective.livecommerceviewer.model.result

/** A live's clip. */
class ShoppingLiveClipResult(val id: Long? = null, val playback: String? = null)
