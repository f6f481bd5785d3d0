/*
 * Delivers one captured player error to each listener it is invoked with.
 */
package com.naver.prismplayer.player

internal class ErrorNotifier(private val error: PrismPlayerException) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onError(error)
    }
}
