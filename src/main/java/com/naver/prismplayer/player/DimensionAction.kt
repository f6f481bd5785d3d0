/*
 * Delivers the dimension carried by a dimension event to onDimensionChanged.
 */
package com.naver.prismplayer.player

internal class DimensionAction(private val event: PlayerEvent.DimensionEvent) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onDimensionChanged(event.dimension)
}
