/*
 * Callable that unlocks the given player UI listener by calling locked(false) on it.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.ui.listener.PlayerUiListener

object ReceiverDisabler : (PlayerUiListener) -> Unit {
    override fun invoke(receiver: PlayerUiListener) {
        receiver.locked(false)
    }
}
