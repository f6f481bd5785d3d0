/*
 * Maps a PlaybackTracking onto TrackingData by copying its four tracking fields one to one.
 */
package com.naver.prismplayer.analytics.trackings

import com.naver.prismplayer.PlaybackTracking

fun PlaybackTracking.toTracking() = TrackingData(
        trackingId = trackingId,
        demuxerTrackingId = demuxerTrackingId,
        corpIdentifier = corpIdentifier,
        metadata = metadata
)
