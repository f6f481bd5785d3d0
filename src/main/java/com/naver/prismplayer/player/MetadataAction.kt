/*
 * Delivers the metadata carried by a metadata event to onMetadataChanged.
 */
package com.naver.prismplayer.player

internal class MetadataAction(private val event: PlayerEvent.MetadataEvent) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onMetadataChanged(event.metadata)
}
