/*
 * Captures a seek position once and passes it, with the snippet, to onSeekStarted.
 */
package com.naver.prismplayer.analytics

internal class SeekStartedAction(private val position: Long) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onSeekStarted(snippet, position)
    }
}
