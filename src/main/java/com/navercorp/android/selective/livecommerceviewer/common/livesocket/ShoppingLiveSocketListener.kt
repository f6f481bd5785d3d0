package com.navercorp.android.selective.livecommerceviewer.common.livesocket

import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult

/** Hears a live's socket events, on the main thread. */
interface ShoppingLiveSocketListener {
    /** The broadcast changed (its status, title...). */
    fun onBroadcastChanged(result: ShoppingLiveSessionIoBroadcastResult)

    /** A notice was written, or deleted (deleted is true). */
    fun onNotice(result: ShoppingLiveSessionIoNoticeResult)
}
