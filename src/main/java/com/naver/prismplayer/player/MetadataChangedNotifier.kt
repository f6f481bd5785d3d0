/*
 * Passes the metadata list given at construction to each listener's onMetadataChanged callback.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.metadata.Metadata

internal class MetadataChangedNotifier(
    private val metadata: List<Metadata>
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onMetadataChanged(metadata)
    }
}
