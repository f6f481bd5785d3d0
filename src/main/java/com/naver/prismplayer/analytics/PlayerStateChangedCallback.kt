/*
 * Captures a player state and a nullable error, then forwards both as given, with each snapshot,
 * to onPlayerStateChanged when invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.Player2

internal class PlayerStateChangedCallback(
    private val state: Player2.PlayerState,
    private val error: PrismPlayerException?
) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onPlayerStateChanged(snapshot, state, error)
    }
}
