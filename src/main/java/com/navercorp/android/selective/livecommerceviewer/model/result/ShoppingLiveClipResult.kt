package com.navercorp.android.selective.livecommerceviewer.model.result

/** A live's clip. */
class ShoppingLiveClipResult
