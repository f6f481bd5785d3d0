/*
 * Passes the finished seek's position and the fromUser flag to onSeekFinished.
 */
package com.naver.prismplayer.player

internal class SeekFinishedAction(private val event: PlayerEvent.SeekFinishedEvent, private val fromUser: Boolean) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onSeekFinished(event.position, fromUser)
}
