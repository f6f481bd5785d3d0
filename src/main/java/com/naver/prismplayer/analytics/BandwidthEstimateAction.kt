/*
 * Holds a bandwidth estimate event and, on each call, reads the event's estimate and hands it with
 * the snippet to onBandwidthEstimate.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class BandwidthEstimateAction(private val event: PlayerEvent.BandwidthEstimateEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onBandwidthEstimate(snippet, event.estimate())
    }
}
