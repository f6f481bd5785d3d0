/*
 * A stateless singleton that calls a listener's onPlayStarted when invoked.
 */
package com.naver.prismplayer.player

internal object PlayStartedAction : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onPlayStarted()
    }
}
