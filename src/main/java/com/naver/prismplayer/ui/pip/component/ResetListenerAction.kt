/*
 * Tells a listener the next button is hidden, passing false with no button type.
 */
package com.naver.prismplayer.ui.pip.component

import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.listener.PlayerListener

object ResetListenerAction {
    fun hideWithoutAnimation(listener: PlayerListener) {
        listener.onNextButtonVisibilityChanged(false, NextButtonType.NONE)
    }
}
