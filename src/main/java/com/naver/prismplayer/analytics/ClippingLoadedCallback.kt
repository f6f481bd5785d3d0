/*
 * Holds a clipping time and, when invoked, passes it with the given snapshot to onClippingLoaded.
 */
package com.naver.prismplayer.analytics

internal class ClippingLoadedCallback(private val clippingTime: Long) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onClippingLoaded(snapshot, clippingTime)
    }
}
