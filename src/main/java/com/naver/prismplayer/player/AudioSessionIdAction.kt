/*
 * Delivers an audio session id to onAudioSessionId; the second constructor wraps the raw integer
 * first.
 */
package com.naver.prismplayer.player

internal class AudioSessionIdAction(private val event: PlayerEvent.AudioSessionEvent) :
    (PlayerListener) -> Unit {
    constructor(sessionId: Int) : this(PlayerEvent.AudioSessionEvent(sessionId))

    override fun invoke(listener: PlayerListener) = listener.onAudioSessionId(event.audioSessionId)
}
