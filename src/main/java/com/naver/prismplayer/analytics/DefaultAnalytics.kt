/*
 * Writes each player state change to the debug log, with the snapshot's position and duration.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException

/** The listener every media gets: logs its playback states and errors. */
class DefaultAnalytics : AnalyticsListener2 {
    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {
        // A line reads like "PLAYING at 5000/60000 ms"; an exception, when present, is appended
        // after a colon.
        Logger2.debug(TAG, "$state at ${eventSnippet.currentPositionMs}/${eventSnippet.durationMs} ms" + (exception?.let { ": $it" } ?: ""))
    }

    private companion object {
        const val TAG = "DefaultAnalytics"
    }
}
