/*
 * Declares the contracts for audio effects: an AudioEffect holds a fixed array of AudioProcessor2
 * objects, each an ExoPlayer audio processor that takes effect settings through apply and speed
 * and pitch through setPlaybackParameters. Factories build processors from a settings set, and the
 * two listeners carry player and analytics events out.
 */
package com.naver.prismplayer.player.audio

import android.os.Looper
import com.google.android.exoplayer2.audio.AudioProcessor
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2

/** An ExoPlayer audio processor driven by [AudioEffectParams] and the playback speed. */
interface AudioProcessor2 : AudioProcessor {
    var eventListener: ((playerEvent: PlayerEvent2) -> Unit)?
    var analyticsEventListener: ((analyticsEvent: PlayerEvent) -> Unit)?

    fun apply(audioEffectParams: Set<AudioEffectParams>?)
    fun setPlaybackParameters(speed: Float, pitch: Float)

    fun interface AudioProcessorFactory {
        fun create(audioEffectParams: Set<AudioEffectParams>?): AudioProcessor2
    }
}

/** Audio processors applied together on the playback thread. */
interface AudioEffect {
    val audioProcessors: Array<AudioProcessor2>
    var playbackLooper: Looper?
    var eventListener: ((playerEvent: PlayerEvent2) -> Unit)?
    var analyticsEventListener: ((analyticsEvent: PlayerEvent) -> Unit)?

    fun apply(audioEffectParams: Set<AudioEffectParams>?)
}
