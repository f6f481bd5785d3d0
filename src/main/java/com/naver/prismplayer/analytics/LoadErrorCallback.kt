/*
 * Holds one load failure exception so the same error can be delivered later; invoking it calls
 * onLoadError with that exception and the given snapshot.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

internal class LoadErrorCallback(private val exception: PrismPlayerException) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onLoadError(snapshot, exception)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
