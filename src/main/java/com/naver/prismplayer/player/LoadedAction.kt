/*
 * A stateless singleton that calls a listener's onLoaded when invoked.
 */
package com.naver.prismplayer.player

internal object LoadedAction : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onLoaded()
    }
}
