package com.navercorp.android.selective.livecommerceviewer.model

/** A page the viewer asks to open in a browser screen. */
data class ShoppingLiveViewerWebViewRequestInfo(val url: String)
