package com.naver.prismplayer.player

import com.google.android.exoplayer2.C
import com.naver.prismplayer.Media2

/**
 * Buffering and quality settings of a playback: buffer sizes of the load control, ABR timings and
 * the preferred [videoResolution] and [peakBitrate] of the start stream.
 */
data class PlaybackParams(
    var minBufferMs: Int = 50_000,
    var maxBufferMs: Int = 50_000,
    var bufferForPlaybackMs: Int = 2_500,
    val bufferForPlaybackAfterRebufferMs: Int = 5_000,
    val minDurationForQualityIncreaseMs: Int = 10_000,
    val maxDurationForQualityDecreaseMs: Int = 25_000,
    val minDurationToRetainAfterDiscardMs: Int = 25_000,
    val bandwidthFraction: Float = 0.7f,
    val bufferedFractionToLiveEdgeForQualityIncrease: Float = 0.75f,
    val videoResolution: Int = 720,
    var peakBitrate: Long = Long.MAX_VALUE,
    /** Target live offset in ms, or [C.TIME_UNSET] for the stream's own. */
    var latencyMs: Long = C.TIME_UNSET,
    var bufferDurationUs: Long = 0,
    /** The decoders' chooser, else the one of the playback's features. */
    var decoderSelector: DecoderSelector? = null
) {
    /** Makes the params of a media. */
    fun interface PlayerFactoryListener {
        fun createPlayer(media: Media2): PlaybackParams
    }

    companion object {
        @JvmField
        val DEFAULT = PlaybackParams()
    }
}

/** Devices whose adaptive playback is broken get the plain stream choice. */
internal fun isBrokenModel() = WORKAROUND_CANT_HLS
