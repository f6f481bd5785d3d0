/*
 * A single object with no state that forwards only the snippet to onRenderedFirstFrame.
 */
package com.naver.prismplayer.analytics

internal object RenderedFirstFrameAction : ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onRenderedFirstFrame(snippet)
    }
}
