/*
 * Holds a PrismPlayerException and, when invoked, reports it with the given snapshot through the
 * listener's onPlayerError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

internal class PlayerErrorCallback(private val error: PrismPlayerException) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onPlayerError(snapshot, error)
    }
}
