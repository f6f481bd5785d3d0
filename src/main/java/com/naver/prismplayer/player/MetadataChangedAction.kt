package com.naver.prismplayer.player

/**
 * The list reference is passed as is, and an empty list still notifies.
 */
internal class MetadataChangedAction(private val items: List<Any>) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onMetadataChanged(this.items)
    }
}
