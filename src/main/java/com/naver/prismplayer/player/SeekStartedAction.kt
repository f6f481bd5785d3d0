/*
 * Passes the event's position and the fromUser flag to the two-value onSeekStarted overload.
 */
package com.naver.prismplayer.player

internal class SeekStartedAction(private val event: PlayerEvent.SeekStartedEvent, private val fromUser: Boolean) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onSeekStarted(event.position, fromUser)
}
