package com.navercorp.android.selective.livecommerceviewer.model.result

/** Event banner of a live. */
class ShoppingLiveEventBannerResult
