/*
 * A stateless singleton that forwards only the snippet to onVideoSizeChanged.
 */
package com.naver.prismplayer.analytics

internal object VideoSizeChangedAction : ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onVideoSizeChanged(snippet)
    }
}
