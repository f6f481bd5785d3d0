/*
 * Holds one ad error event and, when invoked, hands it with the given snippet to the listener's
 * onAdError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdErrorEvent

/**
 * AdError 이벤트 디스패치
 */
class AdErrorDispatcher(private val adErrorEvent: AdErrorEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        onAdError(eventSnippet, adErrorEvent)
    }
}
