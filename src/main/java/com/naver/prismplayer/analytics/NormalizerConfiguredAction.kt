package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Passes the mode and target loudness as the event reports them.
 */
internal class NormalizerConfiguredAction(private val event: PlayerEvent.NormalizerConfiguredEvent) :
    ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(l: AnalyticsListener, snippet: EventSnippet) {
        l.onNormalizerConfigured(snippet, event.mode(), event.targetLoudness())
    }
}
