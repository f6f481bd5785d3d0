/*
 * Holds a list of metadata items and passes it to a listener's onMetadataChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.metadata.Metadata

internal class MetadataChangedAction(private val items: List<Metadata>) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onMetadataChanged(this.items)
    }
}
