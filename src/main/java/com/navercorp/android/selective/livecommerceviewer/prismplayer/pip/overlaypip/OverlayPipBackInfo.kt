package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip

import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo

/** What the full viewer comes back to from the overlay window: its broadcast and the player that went there. */
data class OverlayPipBackInfo(val viewerRequestInfo: ShoppingLiveViewerRequestInfo, val prismPlayer: Player2?) {
    val viewerId: Long get() = viewerRequestInfo.liveId
}
