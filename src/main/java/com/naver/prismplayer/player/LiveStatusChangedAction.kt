/*
 * Stores a live status transition; onLiveStatusChanged receives the new status first, the old
 * second.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.live.LiveStatus

internal class LiveStatusChangedAction(
    private val oldStatus: LiveStatus,
    private val newStatus: LiveStatus
) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onLiveStatusChanged(this.newStatus, this.oldStatus)
    }
}
