/*
 * Wraps a player exception for delivery to a listener's onError.
 */
package com.naver.prismplayer.player

internal class ErrorAction(private val error: PrismPlayerException) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onError(this.error)
    }
}
