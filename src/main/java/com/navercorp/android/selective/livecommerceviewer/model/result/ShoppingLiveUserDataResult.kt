package com.navercorp.android.selective.livecommerceviewer.model.result

/** A viewer's user data from the service (for guests, the guest id). */
data class ShoppingLiveUserDataResult(val userId: String? = null, val nickname: String? = null)
