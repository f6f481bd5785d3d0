/*
 * A stateless singleton; each call passes just the snippet to onVideoTrackChanged.
 */
package com.naver.prismplayer.analytics

internal object VideoTrackChangedAction : ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onVideoTrackChanged(snippet)
    }
}
