/*
 * Holds the values that one analytics event sees of the player, fixed when the snapshot is built.
 * The getters and functions after the constructor only return those same fields under other names,
 * and the alias lets code name the type without the suffix.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.Media2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.QualityTrack

/** One immutable snapshot of the player state, taken for one analytics event. */
data class EventSnippet2(
    val initialPosition: Long = 0,
    val startTime: Long = 0,
    val realTimeMs: Long = 0,
    val watchingTimeMs: Long = 0,
    val durationMs: Long = 0,
    val playerDuration: Long = durationMs,
    val currentPositionMs: Long = 0,
    val bufferedPositionMs: Long = 0,
    val media: Media2? = null,
    val playerState: Player2.PlayerState = Player2.PlayerState.IDLE,
    val isLateBridging: Boolean = false,
    val qualityTrack: QualityTrack? = null,
    val playbackRate: Int = 100,
    val logTime: Long = System.currentTimeMillis(),
    /** How the player is shown (its analytics properties) when the snapshot is taken. */
    val playMode: PlayMode2? = null,
    val screenMode: ScreenMode2? = null,
) {
    /**
     * Only the FINISHED state counts as ended; ERROR and IDLE do not.
     */
    val isEnded get() = playerState == Player2.PlayerState.FINISHED
    val duration get() = durationMs
    val currentPosition get() = currentPositionMs
    val watchingTime get() = watchingTimeMs
    val initialPlayPosition get() = initialPosition
    fun position() = currentPositionMs
    fun playerState() = playerState
    fun currentQualityTrack() = qualityTrack
    fun playbackRate() = playbackRate
    fun logTime() = logTime
}

/**
 * Both names refer to the same class.
 */
typealias EventSnippet = EventSnippet2
