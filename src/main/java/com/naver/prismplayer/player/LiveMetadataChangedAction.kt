/*
 * Holds untyped live metadata and passes it unchanged to onLiveMetadataChanged.
 */
package com.naver.prismplayer.player

internal class LiveMetadataChangedAction(private val metadata: Any) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onLiveMetadataChanged(this.metadata)
    }
}
