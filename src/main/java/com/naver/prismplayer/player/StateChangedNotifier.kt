/*
 * Reports the player state captured at construction to a listener's onStateChanged callback.
 */
package com.naver.prismplayer.player

internal class StateChangedNotifier(
    private val state: Player2.PlayerState
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onStateChanged(state)
    }
}
