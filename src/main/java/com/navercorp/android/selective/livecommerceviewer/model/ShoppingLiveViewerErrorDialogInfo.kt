package com.navercorp.android.selective.livecommerceviewer.model

/** What the error dialog of a ShoppingLiveViewerError shows. */
class ShoppingLiveViewerErrorDialogInfo(
    val title: String,
    val body: String,
    val subBody: String? = null,
    val hasRetryButton: Boolean = false,
)
