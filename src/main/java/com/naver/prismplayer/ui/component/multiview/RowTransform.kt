/*
 * Places a region at x equal to size and y equal to offset, with width size and the given height.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class RowTransform(
        val size: Int,
        val offset: Int,
        val height: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: size 540, offset 300 give left 540, top 300, width 540.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = size,
            top = offset,
            width = size,
            height = height
    )
}
