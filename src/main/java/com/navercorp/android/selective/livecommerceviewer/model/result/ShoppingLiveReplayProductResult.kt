package com.navercorp.android.selective.livecommerceviewer.model.result

/** A page of a replay's products. */
class ShoppingLiveReplayProductResult
