/*
 * Expands a tracking whose event is "progress" into one PlaybackTracking per timeTable entry, each
 * at that many seconds in milliseconds and pointing at the tracking's URL. Other events and a null
 * or empty table give null.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.PlaybackTracking
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.utils.UriUtils
import java.util.concurrent.TimeUnit

internal object ProgressTrackingMapper : Function1<Tracking, List<PlaybackTracking>?> {

    override fun invoke(tracking: Tracking): List<PlaybackTracking>? {
        if (tracking.event != "progress")
            return null
        val trackings = if (tracking.timeTable.isNullOrEmpty()) {
            null
        } else {
            // A table of [10, 30] yields offsets 10000 and 30000 ms, both using the same URI.
            tracking.timeTable.map {
                PlaybackTracking(
                        eventType = TrackingEventType.PROGRESS,
                        offset = TimeUnit.SECONDS.toMillis(it.toLong()),
                        uri = UriUtils.toUri(tracking.url))
            }
        }
        return trackings
    }
}
