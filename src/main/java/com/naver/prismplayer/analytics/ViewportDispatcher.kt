/*
 * A stateless singleton that calls onViewportSizeChanged with the snippet; the snippet is the only
 * data passed.
 */
package com.naver.prismplayer.analytics

/**
 * ViewportSizeChanged 이벤트 디스패치
 */
object ViewportDispatcher : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) =
        with(listener) {
            onViewportSizeChanged(eventSnippet)
        }
}
