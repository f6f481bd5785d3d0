/*
 * Carries the previous and current playback parameters and passes both, in that order, to
 * onPlaybackParamsChanged.
 */
package com.naver.prismplayer.player

internal class PlaybackParamsChangedNotifier(
    private val previous: PlaybackParams,
    private val current: PlaybackParams
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onPlaybackParamsChanged(previous, current)
    }
}
