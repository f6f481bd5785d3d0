/*
 * Passes the new live status and the previous one, which may be null, to onLiveStatusChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.live.LiveStatus

internal class LiveStatusAction(private val status: LiveStatus, private val previousStatus: LiveStatus?) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onLiveStatusChanged(status, previousStatus)
}
