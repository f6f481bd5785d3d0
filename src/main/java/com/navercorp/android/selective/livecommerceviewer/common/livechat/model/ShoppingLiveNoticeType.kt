package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** Kind of a live notice: a maintenance notice or a popup layer. */
enum class ShoppingLiveNoticeType { MAINTENANCE, LAYER }
