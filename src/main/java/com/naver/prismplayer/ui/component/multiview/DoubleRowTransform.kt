/*
 * Moves a region to x equal to twice size, with width size, top offset plus span, and the given
 * height.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class DoubleRowTransform(
        val size: Int,
        val offset: Int,
        val span: Int,
        val height: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: size 300 gives left 600 and width 300; offset 100 and span 20 give top 120.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = size * 2,
            top = (offset + span),
            width = size,
            height = height
    )
}
