package com.navercorp.android.selective.livecommerceviewer.common.model.live

/** Number of lives in a live group. */
class ShoppingLiveViewerGroupLiveCountResult
