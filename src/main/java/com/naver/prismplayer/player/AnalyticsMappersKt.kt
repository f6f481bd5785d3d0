package com.naver.prismplayer.player

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.naver.prismplayer.DataLoadEvent

/*
 * Exoplayer Transform to Analytics params mapping
 */

// exoplayer.LoadEventInfo + analytics.AnalyticsListener.EventTime + source.MediaLoadData
private fun createLoadEvent(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData
): DataLoadEvent {
    // The fourth argument is mediaLoadData.g minus mediaLoadData.f, e.g. 5000 - 2000 = 3000.
    return DataLoadEvent(
        loadEventInfo.uri,
        loadEventInfo.bytesLoaded,
        loadEventInfo.loadDurationMs,
        mediaLoadData.mediaEndTimeMs - mediaLoadData.mediaStartTimeMs,
        eventTime.totalBufferedDurationMs
    )
}

// Maps an ExoPlayer timeline change reason to the player's own reason value.
private fun Int.convertTimelineReason() =
    when (this) {
        // Only reasons 0 and 1 are mapped; any other value throws IllegalStateException.
        0 -> 2
        1 -> 0
        else -> error("TimeLineChangeReason = $this is invalid")
    }
