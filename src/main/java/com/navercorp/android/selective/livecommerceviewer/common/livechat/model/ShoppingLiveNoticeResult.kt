package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

/** A live notice. */
class ShoppingLiveNoticeResult
