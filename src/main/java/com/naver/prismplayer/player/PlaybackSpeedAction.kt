package com.naver.prismplayer.player

/**
 * toInt truncates, so 1.25 becomes 125 and 0.333 becomes 33.
 */
internal class PlaybackSpeedAction(private val speed: Float) : (PlayerListener) -> Unit {
    // Listeners receive the speed as a percentage.
    override fun invoke(listener: PlayerListener) = listener.onPlaybackSpeedChanged((speed * 100).toInt())
}
