package com.navercorp.android.selective.livecommerceviewer.model.result

/** Share link with rebate of a live. */
class ShoppingLiveShareRebateUrlResult
