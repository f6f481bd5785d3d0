package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Argument order is the previous threshold, then the threshold, then the bandwidth.
 */
internal class BandwidthThresholdChangedAction(private val event: PlayerEvent.BandwidthThresholdEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onBandwidthThresholdChanged(
            snippet,
            event.previousThreshold(),
            event.threshold(),
            event.bandwidth()
        )
    }
}
