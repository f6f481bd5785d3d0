package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Forwards elapsed milliseconds, then the pumping count, both read from the event.
 */
internal class PumpingDetectedAction(private val event: PlayerEvent.PumpingDetectedEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onPumpingDetected(snippet, event.elapsedMs(), event.pumpingCount())
    }
}
