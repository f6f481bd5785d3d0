/*
 * Holds the details of a finished data load (URI, cache flag, start and end times, byte count) and
 * replays them with each snapshot to onDataLoadCompleted.
 */
package com.naver.prismplayer.analytics

import android.net.Uri

internal class DataLoadCompletedCallback(
    private val uri: Uri,
    private val cached: Boolean,
    private val startTime: Long,
    private val endTime: Long,
    private val byteCount: Long
) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDataLoadCompleted(snapshot, uri, cached, startTime, endTime, byteCount)
    }
}
