/*
 * Stateless callback that reports the GRID layout type to a PlayerListener through
 * onLayoutTypeChanged.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.ui.listener.PlayerListener

internal object GridModeApplier : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onLayoutTypeChanged(MultiViewContainer.LayoutType.GRID)
    }
}
