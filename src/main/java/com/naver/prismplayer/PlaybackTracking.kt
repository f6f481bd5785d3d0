package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.analytics.trackings.TrackingOffsetType

/** A beacon of a media: [uri] is called on [eventType], or at [offset] ms for the time-based types. */
data class PlaybackTracking(
    val eventType: TrackingEventType,
    val offset: Long,
    val uri: Uri?,
    val offsetType: TrackingOffsetType = TrackingOffsetType.ELAPSED_TIME,
    val trackingId: String? = null,
    val demuxerTrackingId: String? = null,
    val corpIdentifier: String? = null,
    val metadata: Map<String, String>? = null
)
