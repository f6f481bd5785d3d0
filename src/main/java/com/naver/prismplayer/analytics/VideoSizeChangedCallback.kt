/*
 * Stateless singleton function reporting a video size change to a listener; no size values are
 * passed besides the snapshot.
 */
package com.naver.prismplayer.analytics

internal object VideoSizeChangedCallback : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onVideoSizeChanged(snapshot)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
