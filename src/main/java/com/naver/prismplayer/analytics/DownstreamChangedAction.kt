package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Forwards format, then the media start and end times in milliseconds, in that order.
 */
internal class DownstreamChangedAction(private val event: PlayerEvent.DownstreamChangedEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onDownstreamChanged(
            snippet,
            event.format(),
            event.mediaTimeMs(),
            event.mediaEndTimeMs()
        )
    }
}
