/*
 * Stateless singleton that calls onRenderedFirstFrame on whichever listener it receives.
 */
package com.naver.prismplayer.player

internal object RenderedFirstFrameNotifier : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onRenderedFirstFrame()
    }
}
