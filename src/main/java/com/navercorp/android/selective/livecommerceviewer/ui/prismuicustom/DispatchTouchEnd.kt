/*
 * Stateless singleton that tells a PlayerListener touching has ended; invoke and dispatchEvent
 * behave identically.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import com.naver.prismplayer.ui.listener.PlayerListener

internal object DispatchTouchEnd : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        dispatchEvent(listener)
    }

    fun dispatchEvent(listener: PlayerListener) {
        listener.onTouchEnd()
    }
}
