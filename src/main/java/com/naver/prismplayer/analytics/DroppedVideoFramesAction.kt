/*
 * Keeps a dropped-frames event; each call reads the dropped count and then the elapsed
 * milliseconds, and passes them in that order to onDroppedVideoFrames.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class DroppedVideoFramesAction(private val event: PlayerEvent.DroppedVideoFramesEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onDroppedVideoFrames(snippet, event.droppedFrames(), event.elapsedMs())
    }
}
