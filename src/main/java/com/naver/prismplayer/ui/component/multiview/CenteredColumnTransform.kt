package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class CenteredColumnTransform(
        val containerWidth: Int,
        val itemWidth: Int,
        val itemHeight: Int
) : (PlayerRegion) -> PlayerRegion {
    /**
     * Container 1081, item 600: 481 / 2 = 240, so the odd pixel is dropped; top always stays 0.
     */
    override fun invoke(it: PlayerRegion) = it.copy(
            left = (containerWidth - itemWidth) / 2,
            // 좌우중앙정렬을 위한 계산.
            // 1) containerWidth - itemWidth 값으로 이동가능한 전체 픽셀값을 구함.
            // 2) 1)에서 구한 값을 2로 나누어 그 절반 픽셀값만큼 이동
            top = 0,
            width = itemWidth,
            height = itemHeight
    )
}
