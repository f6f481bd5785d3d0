/*
 * One pair of numbers fills the whole rectangle: left and width come from size, and top and height
 * come from offset.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class SizeOffsetTransform(
        val size: Int,
        val offset: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: size 400, offset 150 give left 400, top 150, width 400, height 150.
     */
    override fun invoke(it: PlayerRegion) =
            it.copy(
                    left = size,
                    top = offset,
                    width = size,
                    height = offset
            )
}
