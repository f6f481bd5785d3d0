/*
 * Passes a live-time event's live time and server time, with the snippet, to the listener's
 * onLiveTimeUpdated.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * LiveTimeUpdated 이벤트 디스패치
 */
class LiveTimeDispatcher(val event: PlayerEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // Only a PlayerEvent.LiveTimeInfo passes this cast; any other event throws.
        val liveTimeInfo = (event as PlayerEvent.LiveTimeInfo)
        onLiveTimeUpdated(
            eventSnippet,
            liveTimeInfo.liveTime,
            liveTimeInfo.serverTime
        )
    }
}
