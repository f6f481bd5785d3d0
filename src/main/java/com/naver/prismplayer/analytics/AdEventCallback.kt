/*
 * Holds one ad event and, when invoked as a function, passes it with the supplied snapshot to the
 * listener's onAdEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

internal class AdEventCallback(private val event: AdEvent) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onAdEvent(snapshot, event)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
