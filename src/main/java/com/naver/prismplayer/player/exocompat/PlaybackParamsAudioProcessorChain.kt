package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.n3_2
import com.naver.prismplayer.player.audio.AudioProcessor2

class PlaybackParamsAudioProcessorChain(
    private val baseAudioProcessorChain: DefaultAudioSink.c_2,
    private val audioProcessors: Array<AudioProcessor2>?
) : DefaultAudioSink.c_2 {
    /**
     * Only the base chain's processors are listed here; audioProcessors are not added.
     */
    override fun e(): Array<AudioProcessor> = baseAudioProcessorChain.e()

    override fun g(playbackParameters: n3_2): n3_2 {
        // The base chain's returned parameters are ignored, so callers always get back the
        // requested ones.
        baseAudioProcessorChain.g(playbackParameters)
        // When audioProcessors is null, only the base chain sees the new parameters.
        audioProcessors?.forEach {
            it.setPlaybackParameters(playbackParameters.s, playbackParameters.x)
        }
        return playbackParameters
    }

    override fun f(positionUs: Long): Long = baseAudioProcessorChain.f(positionUs)

    override fun h(): Long = baseAudioProcessorChain.h()

    override fun i(skipSilence: Boolean): Boolean =
        baseAudioProcessorChain.i(skipSilence)
}
