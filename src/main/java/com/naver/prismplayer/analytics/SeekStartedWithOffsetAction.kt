/*
 * Captures position and offset at construction and calls the onSeekStarted overload that also
 * takes the offset.
 */
package com.naver.prismplayer.analytics

internal class SeekStartedWithOffsetAction(
    private val position: Long,
    private val offset: Long
) : ((AnalyticsListener, EventSnippet) -> Unit) {

    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onSeekStarted(snippet, position, offset)
    }
}
