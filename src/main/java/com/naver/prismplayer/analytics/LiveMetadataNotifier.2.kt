package com.naver.prismplayer.analytics

/**
 * Holds the metadata so every listener receives the same value.
 */
internal class LiveMetadataNotifier(
    private val metadata: Any?
) : ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(
        listener: AnalyticsListener,
        snapshot: EventSnippet
    ) {
        listener.onLiveMetadataChanged(
            snapshot,
            metadata
        )
    }
}
