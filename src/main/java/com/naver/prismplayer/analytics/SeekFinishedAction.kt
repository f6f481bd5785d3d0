/*
 * Captures a seek position at construction and reports that same value with every snippet to
 * onSeekFinished.
 */
package com.naver.prismplayer.analytics

internal class SeekFinishedAction(private val position: Long) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onSeekFinished(snippet, position)
    }
}
