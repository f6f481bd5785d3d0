/*
 * A stateless singleton that forwards just the snippet to the listener's onProgress.
 */
package com.naver.prismplayer.analytics

/**
 * Progress 이벤트 디스패치
 */
object ProgressDispatcher : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        onProgress(eventSnippet)
    }
}
