/*
 * Captures one bandwidth estimate value and forwards it, with the snapshot given at invocation, to
 * the listener's onBandwidthEstimate.
 */
package com.naver.prismplayer.analytics

internal class BandwidthEstimateCallback(
    private val estimate: Long
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onBandwidthEstimate(snapshot, estimate)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
