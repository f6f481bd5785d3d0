/*
 * Acts as a function over a PlayerListener that reports the wrapped player's progress to it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.listener.PlayerListener

internal class DispatchProgressUpdate(private val player: Player2) :
    (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        dispatchEvent(listener)
    }

    fun dispatchEvent(listener: PlayerListener) {
        // Position and duration are read when dispatched, not when constructed.
        listener.onProgressUpdate(player.currentPosition, player.duration)
    }
}
