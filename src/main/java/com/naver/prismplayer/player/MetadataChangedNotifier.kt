package com.naver.prismplayer.player

/**
 * Every listener invoked receives this same list reference, not a copy.
 */
internal class MetadataChangedNotifier(
    private val metadata: List<TimedMetadata>
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onMetadataChanged(metadata)
    }
}
