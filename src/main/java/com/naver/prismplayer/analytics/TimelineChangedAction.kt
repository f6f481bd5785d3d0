/*
 * Pairs a snapshot stored at construction with the snippet given at call time; the stored one goes
 * first to onTimelineChanged.
 */
package com.naver.prismplayer.analytics

internal class TimelineChangedAction(private val previousSnapshot: EventSnippet) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onTimelineChanged(previousSnapshot, snippet)
    }
}
