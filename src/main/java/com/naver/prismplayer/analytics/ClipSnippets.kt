/*
 * Rewrites a snippet for a clipped media item. The duration becomes the clip's, the player's real
 * duration is kept separately, and while playing, buffering or paused the position moves forward
 * by the clip start.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaClip
import com.naver.prismplayer.player.Player2

internal fun applyClip(eventSnippet : EventSnippet2,
                       clip : MediaClip,
                       realDurationMs : Long) : EventSnippet2{
    return eventSnippet.withClipDuration(clip, realDurationMs)
}

private fun EventSnippet2.withClipDuration(
    clip: MediaClip,
    realDurationMs: Long
): EventSnippet2 {
    return if (!isEnded) {
        copy(
            durationMs = clip.duration(), playerDuration = realDurationMs,
            currentPositionMs = if(this.playerState() in arrayOf(Player2.PlayerState.PLAYING,
                        Player2.PlayerState.BUFFERING,
                        Player2.PlayerState.PAUSED)
            ) {
                position() + clip.start
            } else {
                position()
            }
        )
    } else {
        // Ended snippets pass through unchanged.
        this
    }
}
