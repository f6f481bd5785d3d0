package com.navercorp.android.selective.livecommerceviewer.model.solution

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveUserDataResult

/** A guest session of one live: its user data and when it started. */
data class ShoppingLiveViewerNoneLoginSessionTimeInfo(
    val userDataResult: ShoppingLiveUserDataResult?,
    val sessionStartTimeMillis: Long,
)
