package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.TeeAudioProcessor

/** Sink of the audio the renderers play (for analysis), fed by a [TeeAudioProcessor]. */
typealias ExtraAudioProcessor = TeeAudioProcessor.AudioBufferSink

object ExoCompatUtils {
    /** The player's track types (0 video, 1 audio, 2 text) as ExoPlayer's. */
    @JvmStatic
    fun toExoTrackType(trackType: Int): Int = when (trackType) {
        0 -> C.TRACK_TYPE_VIDEO
        1 -> C.TRACK_TYPE_AUDIO
        2 -> C.TRACK_TYPE_TEXT
        else -> C.TRACK_TYPE_UNKNOWN
    }
}
