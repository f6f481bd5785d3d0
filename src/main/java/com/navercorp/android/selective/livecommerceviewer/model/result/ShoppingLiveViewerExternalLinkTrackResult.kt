package com.navercorp.android.selective.livecommerceviewer.model.result

/** Tracking context (sl_ctx) of an external link the viewer was opened from. */
data class ShoppingLiveViewerExternalLinkTrackResult(val slCtx: String? = null)
