package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class CenteredRowTransform(
        val offset: Int,
        val containerHeight: Int,
        val itemHeight: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Container 1081, item 400: 681 / 2 = 340, so the odd pixel is dropped; a taller item gives a
     * negative top.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = offset,
            // 상하중앙정렬을 위한 계산.
            // 1) containerHeight - itemHeight 값으로 이동가능한 전체 픽셀값을 구함.
            // 2) 1)에서 구한 값을 2로 나누어 그 절반 픽셀값만큼 이동
            top = (containerHeight - itemHeight) / 2,
            width = offset,
            height = itemHeight
    )
}
