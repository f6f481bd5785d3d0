package com.naver.prismplayer.player

/**
 * The session id is passed through unchecked, including zero or negative values.
 */
internal class AudioSessionIdAction(private val sessionId: Int) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onAudioSessionId(this.sessionId)
    }
}
