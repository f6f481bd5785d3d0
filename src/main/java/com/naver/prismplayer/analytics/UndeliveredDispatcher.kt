/*
 * Hands the whole player event, uncast, with the snippet to onUndeliveredAnalyticsEvent, so any
 * PlayerEvent type is accepted.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * UndeliveredAnalytics 이벤트 디스패치
 */
class UndeliveredDispatcher(private val event: PlayerEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        onUndeliveredAnalyticsEvent(eventSnippet, event)
    }
}
