/*
 * Stateless singleton function that reports the background transition to a listener, carrying no
 * data beyond the supplied snapshot.
 */
package com.naver.prismplayer.analytics

internal object BackgroundCallback : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onBackground(snapshot)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
