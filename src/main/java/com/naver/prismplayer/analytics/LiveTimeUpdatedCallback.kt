/*
 * Captures a live position and duration pair and forwards both unchanged, with the snapshot
 * supplied at invocation, to onLiveTimeUpdated.
 */
package com.naver.prismplayer.analytics

internal class LiveTimeUpdatedCallback(
    private val position: Long,
    private val duration: Long
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onLiveTimeUpdated(snapshot, position, duration)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
