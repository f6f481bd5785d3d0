package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A product shown with a short clip: its key, name and the page its link opens. */
data class ShoppingLiveViewerShortClipProductResult(
    val key: String? = null,
    val name: String? = null,
    val linkUrl: String? = null,
)
