/*
 * Keeps a data-load-started event; each call reads its source and reports it, with the snippet, to
 * onDataLoadStarted.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class DataLoadStartedAction(private val event: PlayerEvent.DataLoadStartedEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onDataLoadStarted(snippet, event.source())
    }
}
