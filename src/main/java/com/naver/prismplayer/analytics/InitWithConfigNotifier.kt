/*
 * Keeps a player reference and calls the two-argument onInit overload, so the listener gets the
 * player with the snapshot.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.Player2

class InitWithConfigNotifier(
    private val player: Player2
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onInit(snapshot, player)
    }
}
