package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Argument order is bandwidth, then threshold, then the isAbove flag.
 */
internal class BandwidthThresholdChangedAction(private val event: PlayerEvent.BandwidthThresholdEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onBandwidthThresholdChanged(
            snippet,
            event.bandwidth(),
            event.threshold(),
            event.isAbove()
        )
    }
}
