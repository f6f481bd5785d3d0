/*
 * Checks that audio effect params reach audio processors made through
 * `AudioProcessor2.AudioProcessorFactory`. The factory sees the effect set in force when it
 * creates its processor. Later changes to `audioEffects` arrive through the processor's `apply`.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.BaseAudioProcessor
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.player.audio.AudioEffectParams
import com.naver.prismplayer.player.audio.AudioProcessor2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AudioEffectTest {
    /**
     * Records each `apply` call. Its `onConfigure` returns the input format unchanged and
     * `queueInput` drops input, so the processor only records.
     */
    private class RecordingProcessor : BaseAudioProcessor(), AudioProcessor2 {
        override var eventListener: ((PlayerEvent2) -> Unit)? = null
        override var analyticsEventListener: ((PlayerEvent) -> Unit)? = null
        val applied = mutableListOf<Set<AudioEffectParams>?>()
        override fun apply(audioEffectParams: Set<AudioEffectParams>?) { applied += audioEffectParams }
        override fun setPlaybackParameters(speed: Float, pitch: Float) {}
        override fun onConfigure(inputAudioFormat: AudioProcessor.AudioFormat) = inputAudioFormat
        override fun queueInput(inputBuffer: ByteBuffer) {}
    }

    @Test
    fun effectParamsReachTheProcessors() {
        Player2.init(RuntimeEnvironment.getApplication())
        val processor = RecordingProcessor()
        val created = mutableListOf<Set<AudioEffectParams>?>()
        val loud = object : AudioEffectParams {}
        val player = DefaultPlayer().apply {
            audioEffects = emptySet()
            // The factory logs the effect set it receives and always returns the same recording
            // processor.
            audioOptions = arrayOf(AudioProcessor2.AudioProcessorFactory { created += it; processor })
        }
        player.load(MediaSource(PlayerTesting.tinyMp4))
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        player.audioEffects = setOf(loud)
        PlayerTesting.await { processor.applied.isNotEmpty() }
        // One entry only: changing effects after load did not call the factory again.
        assertEquals(listOf(emptySet<AudioEffectParams>()), created)
        assertEquals(listOf(setOf(loud)), processor.applied)
        player.release()
    }
}
