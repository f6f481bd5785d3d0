package com.navercorp.android.selective.livecommerceviewer.model.result

/** Promotions of a live. */
class ShoppingLivePromotionsResult
