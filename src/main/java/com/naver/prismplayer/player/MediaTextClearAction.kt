/*
 * Clears media text by calling onMediaTextChanged with null; one shared instance serves every
 * call.
 */
package com.naver.prismplayer.player

internal object MediaTextClearAction : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onMediaTextChanged(null)
}
