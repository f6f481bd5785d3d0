/*
 * Holds a media dimension and passes it to a listener's onDimensionChanged when invoked.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaDimension

internal class DimensionChangedAction(private val dimension: MediaDimension) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onDimensionChanged(this.dimension)
    }
}
