/*
 * Forwards the clipping carried by a player event to the listener's onClippingLoaded.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Clipping 이벤트 디스패치
 */
class ClippingDispatcher(private val event: PlayerEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // The cast throws ClassCastException unless the event is a PlayerEvent.ClippingInfo.
        val clippingInfo = (event as PlayerEvent.ClippingInfo)
        onClippingLoaded(eventSnippet, clippingInfo.clipping)
    }
}
