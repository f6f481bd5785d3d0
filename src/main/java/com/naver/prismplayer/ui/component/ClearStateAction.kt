/*
 * Callback applied to a PlayerListener that turns its next button off and sets its type to NONE.
 */
package com.naver.prismplayer.ui.component

import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.listener.PlayerListener

internal object ClearStateAction : ((PlayerListener) -> Unit) {
    override fun invoke(playerListener: PlayerListener) {
        playerListener.setNextButton(false, NextButtonType.NONE)
    }
}
