package com.navercorp.android.selective.livecommerceviewer.model.result

/** Neighbouring lives for paging: the viewer addresses of the previous and next broadcast, if any. */
data class ShoppingLivePagerResult(val prevUrl: String? = null, val nextUrl: String? = null)
