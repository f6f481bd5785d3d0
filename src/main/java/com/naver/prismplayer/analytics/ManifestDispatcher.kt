/*
 * Tells the listener the manifest changed, passing the manifest and its uri from the event.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Manifest 이벤트 디스패치
 */
class ManifestDispatcher(val event: PlayerEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // The cast throws unless the event is a PlayerEvent.ManifestInfo.
        val manifestInfo = (event as PlayerEvent.ManifestInfo)
        onManifestChanged(
            eventSnippet,
            manifestInfo.manifestUri,
            manifestInfo.manifest
        )
    }
}
