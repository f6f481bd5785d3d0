/*
 * A stateless singleton that, when invoked, only calls onOrientationChanged with the snippet; no
 * event data is carried.
 */
package com.naver.prismplayer.analytics

/**
 * OrientationChanged 이벤트 디스패치
 */
object OrientationDispatcher : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) =
        with(listener) {
            onOrientationChanged(eventSnippet)
        }
}
