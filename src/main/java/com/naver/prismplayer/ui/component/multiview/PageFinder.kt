package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion

internal class PageFinder(
        val list: List<PlayerRegion>
) : (Int) -> PlayerRegion {

    // 해당 index 에 대해서 pages 에서 page 가 존재하면 해당 page 반환.
    // 없는경우 이전 index 들에서 page 를 찾아 반환하고, 모두 없는 경우 IllegalStateException.
    override fun invoke(index: Int): PlayerRegion {
        for (idx in index downTo 0) {
            // An index past the end falls back to the last region; a negative index or empty list
            // throws.
            return list.getOrNull(idx) ?: continue
        }
        throw IllegalStateException()
    }
}
