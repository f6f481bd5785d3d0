package com.navercorp.android.selective.livecommerceviewer.model.result

/** A replay's extra information. */
class ShoppingLiveReplayExtraResult
