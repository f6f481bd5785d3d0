/*
 * Moves a region so that left and width both equal size, and top is offset plus span; other fields
 * keep their values through copy.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class ColumnSpanTransform(
        val size: Int,
        val offset: Int,
        val span: Int,
        val height: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: size 300, offset 100, span 20, height 170 give left 300, top 120, width 300, height
     * 170.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = size,
            top = (offset + span),
            width = size,
            height = height
    )
}
