package com.navercorp.android.selective.livecommerceviewer.common.model.live

/** A live group's information. */
class ShoppingLiveViewerGroupLiveInfoResult
