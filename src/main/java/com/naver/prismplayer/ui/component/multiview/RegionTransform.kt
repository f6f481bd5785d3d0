/*
 * Replaces a region's geometry with a rectangle at the left edge, using the given top, width and
 * height.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class RegionTransform(val top: Int, val width: Int, val height: Int) : (PlayerRegion) -> PlayerRegion {
    /**
     * The values are applied as given, with no clamping to any container.
     */
    override fun invoke(it: PlayerRegion) =
            it.copy(
                    left = 0,
                    top = top,
                    width = width,
                    height = height)
}
