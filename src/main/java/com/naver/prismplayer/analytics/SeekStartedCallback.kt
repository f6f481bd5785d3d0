/*
 * Stores absolute seek positions and an origin, reporting them to listeners as origin-relative
 * values.
 */
package com.naver.prismplayer.analytics

internal class SeekStartedCallback(
    private val from: Long,
    private val origin: Long,
    private val to: Long,
) : (AnalyticsListener, EventSnippet) -> Unit {
    /**
     * The target is passed before the source; for example, origin 1000, to 6000, from 500 and
     * duration 4000 give 4000 and 0.
     */
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Positions relative to origin, kept within [0, duration]
        listener.onSeekStarted(
            snapshot,
            (to - origin).coerceAtLeast(0L)
                .coerceAtMost(snapshot.duration),
            (from - origin).coerceAtLeast(0L)
                .coerceAtMost(snapshot.duration)
        )
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
