/*
 * Anchors a region at the left edge, at offset plus span from the top, with the given width and
 * height.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class SpanTransform(
        val offset: Int,
        val span: Int,
        val width: Int,
        val height: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Example: offset 500 and span 16 give top 516; left is always 0.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = 0,
            top = (offset + span),
            width = width,
            height = height
    )
}
