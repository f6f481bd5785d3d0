/*
 * Passes an untyped live metadata object unchanged to onLiveMetadataChanged.
 */
package com.naver.prismplayer.player

internal class LiveMetadataAction(private val metadata: Any) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onLiveMetadataChanged(metadata)
}
