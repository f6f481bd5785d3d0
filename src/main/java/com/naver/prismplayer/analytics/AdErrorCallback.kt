/*
 * Holds one ad error and, when invoked as a function, passes it with the given snapshot to the
 * listener's onAdError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdErrorEvent

internal class AdErrorCallback(private val event: AdErrorEvent) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onAdError(snapshot, event)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
