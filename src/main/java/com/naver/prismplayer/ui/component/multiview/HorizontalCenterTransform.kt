/*
 * Pins a region to the left edge and centers it vertically in containerHeight, sizing it itemWidth
 * by itemHeight.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class HorizontalCenterTransform(
        val containerHeight: Int,
        val itemHeight: Int,
        val itemWidth: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: containerHeight 1080 and itemHeight 608 give top 236; integer division drops an odd
     * remainder.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = 0,
            top = (containerHeight - itemHeight) / 2,
            width = itemWidth,
            height = itemHeight
    )
}
