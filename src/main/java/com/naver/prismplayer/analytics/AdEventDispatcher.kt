/*
 * Holds one ad event and, when invoked, passes it with the given snippet to onAdEvent on the
 * listener.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * AdEvent 이벤트 디스패치
 */
class AdEventDispatcher(private val adEvent: AdEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        onAdEvent(eventSnippet, adEvent)
    }
}
