/*
 * Like the plain seek-start action, but also passes the event's currentPosition through the
 * three-value onSeekStarted overload.
 */
package com.naver.prismplayer.player

internal class SeekStartedWithPositionAction(private val event: PlayerEvent.SeekStartedEvent, private val fromUser: Boolean) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onSeekStarted(event.position, event.currentPosition, fromUser)
}
