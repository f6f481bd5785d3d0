/*
 * Holds one seek event's bar, position and flag, and replays that event to each PlayerListener it
 * is applied to.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import com.naver.prismplayer.ui.listener.PlayerListener

internal class DispatchSeek(
    private val bar: ShoppingLiveCustomSeekBar,
    private val position: Int,
    private val flag: Boolean
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        dispatchEvent(listener)
    }

    fun dispatchEvent(listener: PlayerListener) {
        // Thumb state is read from the bar at dispatch time, so it can differ from when this was
        // built.
        listener.onSeek(
            bar,
            position,
            flag,
            ShoppingLiveCustomSeekBar.getThumbState(bar)
        )
    }
}
