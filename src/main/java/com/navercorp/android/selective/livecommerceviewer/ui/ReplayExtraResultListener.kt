/*
 * Deprecated listener with a single replay extra result callback whose default body does nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayExtraResult

@Deprecated("제거 예정")
interface ReplayExtraResultListener {
    fun onReplayExtraResult(replayExtraResult: ShoppingLiveReplayExtraResult) {}
}
