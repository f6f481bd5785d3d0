/*
 * Moves a region to the left edge with top offset, width size, and height also equal to offset.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class OffsetTransform(
        val offset: Int,
        val size: Int) : (PlayerRegion) -> PlayerRegion {

    /**
     * Example: offset 200, size 1080 give left 0, top 200, width 1080, height 200.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = 0,
            top = offset,
            width = size,
            height = offset
    )
}
