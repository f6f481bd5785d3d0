/*
 * A stateless singleton that calls onQualityChangeCompleted with the snippet and carries no event
 * data.
 */
package com.naver.prismplayer.analytics

/**
 * QualityChange 이벤트 디스패치
 */
object QualityChangeDispatcher : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        onQualityChangeCompleted(eventSnippet)
    }
}
