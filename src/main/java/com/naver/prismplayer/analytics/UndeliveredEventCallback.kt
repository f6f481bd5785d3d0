/*
 * Wraps one player event and, when invoked as a function, hands it with the given snapshot to the
 * listener's onUndeliveredAnalyticsEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class UndeliveredEventCallback(
    private val event: PlayerEvent
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onUndeliveredAnalyticsEvent(snapshot, event)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
