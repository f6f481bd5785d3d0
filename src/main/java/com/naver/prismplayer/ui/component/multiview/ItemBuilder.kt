/*
 * Builds one sprite item for the player at an index. It looks up the current region through
 * PageFinder, which falls back to earlier indices. That region becomes the start rectangle, and
 * the supplied transform's output becomes the end rectangle.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.PlayerRegion
import com.naver.prismplayer.PlayerViewHolder
import com.naver.prismplayer.video.MultiViewLayout
import com.naver.prismplayer.video.VideoSpriteHost

internal class ItemBuilder(
        val pageFinder: PageFinder,
        val holder: PlayerViewHolder
) : (Int, (PlayerRegion) -> PlayerRegion) -> VideoSpriteHost.SpriteItem {
    override fun invoke(index: Int, buildTarget: (PlayerRegion) -> PlayerRegion): VideoSpriteHost.SpriteItem {
        val page = pageFinder(index)
        // Both rectangles are normalized against holder.rect(), and zOrder comes from the
        // looked-up page, not from the transformed one.
        return VideoSpriteHost.SpriteItem(
                fromRect = MultiViewLayout.toNormalizedRect(holder.rect(), page),
                toRect = MultiViewLayout.toNormalizedRect(holder.rect(), buildTarget(page)),
                zOrder = page.zOrder
        )
    }
}
