/*
 * Wraps several AudioProcessor2 instances behind one AudioEffect, creating one processor per
 * factory in factory order. The listener setters pass each listener on to every processor. apply
 * forwards new parameters to all processors, on the playback looper's thread when a looper is set.
 * The handler is derived from playbackLooper, so the looper must be assigned before apply can
 * switch threads.
 */
package com.naver.prismplayer.player.audio

import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2

internal class CompositeAudioEffect(
    factories: Array<AudioProcessor2.AudioProcessorFactory>,
    audioEffectParams: Set<AudioEffectParams>?
) : AudioEffect {
    override val audioProcessors: Array<AudioProcessor2> = factories.map {
        it.create(audioEffectParams)
    }.toTypedArray()

    private var playbackHandler: Handler? = null
    override var playbackLooper: Looper? = null
        set(playbackLooper) {
            if (field == playbackLooper) {
                return
            }
            field = playbackLooper
            // Setting the looper to null also drops the handler, so apply then runs on the
            // caller's thread.
            playbackHandler = playbackLooper?.let { Handler(it) }
        }

    override var eventListener: ((playerEvent: PlayerEvent2) -> Unit)? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            audioProcessors.forEach { it.eventListener = value }
        }

    override var analyticsEventListener: ((analyticsEvent: PlayerEvent) -> Unit)? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            audioProcessors.forEach { it.analyticsEventListener = value }
        }

    override fun apply(audioEffectParams: Set<AudioEffectParams>?) {
        // If no looper is set and the calling thread has none either, both sides are null, so the
        // parameters are applied directly.
        if (Looper.myLooper() == playbackLooper) {
            applyToProcessors(audioEffectParams)
        } else {
            // post returns a non-null Boolean, so the fallback after ?: runs only when no handler
            // exists; a false result from post is not retried.
            playbackHandler?.post {
                applyToProcessors(audioEffectParams)
            } ?: applyToProcessors(audioEffectParams)
        }
    }

    private fun applyToProcessors(audioEffectParams: Set<AudioEffectParams>?) {
        audioProcessors.forEach {
            it.apply(audioEffectParams)
        }
    }
}
