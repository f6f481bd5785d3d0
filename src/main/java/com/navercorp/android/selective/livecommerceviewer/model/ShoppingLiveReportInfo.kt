package com.navercorp.android.selective.livecommerceviewer.model

/** A report (declaration) of a live: the reason chosen and the viewer's own words. */
data class ShoppingLiveReportInfo(val reasonType: String, val reason: String? = null)
