/*
 * Reports a finished data load to the listener, with a CDN flag fixed at construction.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.DataLoadEvent

/**
 * DataLoadCompleted 이벤트 디스패치
 */
class DataLoadCompletedDispatcher(
    private val dataLoadEvent: DataLoadEvent,
    private val isCdn: Boolean
) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // The CDN flag goes between uri and byte count, matching the listener's parameter order.
        onDataLoadCompleted(
            eventSnippet,
            dataLoadEvent.uri,
            isCdn,
            dataLoadEvent.bytesLoaded,
            dataLoadEvent.loadDurationMs,
            dataLoadEvent.mediaDurationMs
        )
    }
}
