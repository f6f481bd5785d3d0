package com.naver.prismplayer.player

/**
 * Returns a copy, so callers can change it without altering PlaybackParams.DEFAULT.
 */
fun defaultPlaybackParams(): PlaybackParams = PlaybackParams.DEFAULT.copy()

// Copy of the given params (or the defaults) with smaller buffer and adaptation settings.
fun playbackParams(playbackParams: PlaybackParams? = null): PlaybackParams =
    (playbackParams ?: PlaybackParams.DEFAULT).copy(
        minBufferMs = 10000,
        maxBufferMs = 10000,
        bufferForPlaybackMs = 1000,
        bufferForPlaybackAfterRebufferMs = 1000,
        minDurationForQualityIncreaseMs = 1000,
        maxDurationForQualityDecreaseMs = 1000,
        bandwidthFraction = 0.6f
    )
