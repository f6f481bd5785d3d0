/*
 * Delegates every audio processor chain operation to a base chain. When playback parameters
 * change, it also forwards speed and pitch to each extra AudioProcessor2. These extra processors
 * are not part of the array this chain returns from getAudioProcessors.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.PlaybackParameters
import com.naver.prismplayer.player.audio.AudioProcessor2

class PlaybackParamsAudioProcessorChain(
    private val baseAudioProcessorChain: DefaultAudioSink.AudioProcessorChain,
    private val audioProcessors: Array<AudioProcessor2>?
) : DefaultAudioSink.AudioProcessorChain {
    override fun getAudioProcessors(): Array<AudioProcessor> = baseAudioProcessorChain.audioProcessors

    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters {
        // The base chain's returned parameters are discarded.
        baseAudioProcessorChain.applyPlaybackParameters(playbackParameters)
        audioProcessors?.forEach {
            it.setPlaybackParameters(playbackParameters.speed, playbackParameters.pitch)
        }
        // The sink receives the requested speed and pitch unchanged, whatever the base chain
        // applied.
        return playbackParameters
    }

    override fun getMediaDuration(positionUs: Long): Long = baseAudioProcessorChain.getMediaDuration(positionUs)

    override fun getSkippedOutputFrameCount(): Long = baseAudioProcessorChain.skippedOutputFrameCount

    override fun applySkipSilenceEnabled(skipSilence: Boolean): Boolean =
        baseAudioProcessorChain.applySkipSilenceEnabled(skipSilence)
}
