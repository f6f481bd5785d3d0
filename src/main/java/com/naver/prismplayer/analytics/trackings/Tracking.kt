package com.naver.prismplayer.analytics.trackings

import android.net.Uri
import com.naver.prismplayer.PlaybackTracking

/** A beacon as it is sent: [sendCount] counts its sends. */
class Tracking(val offset: Long, val eventType: TrackingEventType, val uri: Uri?, var sendCount: Int = 0)

enum class TrackingEventType { NONE, IMPRESSION, START, PROGRESS, PERCENTILE, REPETITION, COMPLETED, ERROR }

/** What a tracking's offset counts: time watched since the ad began, or position in the media. */
enum class TrackingOffsetType { ELAPSED_TIME, POSITION }

typealias TrackingTimeFormat = TrackingOffsetType

/** The ids a tracking carries. */
data class TrackingData(val trackingId: String?, val demuxerTrackingId: String?, val corpIdentifier: String?, val metadata: Map<String, String>?)

fun toTracking(playbackTracking: PlaybackTracking) = Tracking(playbackTracking.offset, playbackTracking.eventType, playbackTracking.uri)

/** The tracking listener every media gets: the outstream ad beacons. */
typealias TrackingAnalytics = OutStreamAdAnalytics
