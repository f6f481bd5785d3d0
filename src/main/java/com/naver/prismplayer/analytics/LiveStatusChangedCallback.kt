/*
 * Stateless singleton function that tells a listener the live status changed; the listener
 * receives only the snapshot passed at invocation.
 */
package com.naver.prismplayer.analytics

internal object LiveStatusChangedCallback : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onLiveStatusChanged(snapshot)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
