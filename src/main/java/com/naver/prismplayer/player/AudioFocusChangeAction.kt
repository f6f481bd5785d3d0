/*
 * Delivers an audio focus change code to onAudioFocusChange; the second constructor wraps the raw
 * integer first.
 */
package com.naver.prismplayer.player

internal class AudioFocusChangeAction(private val event: PlayerEvent.AudioFocusEvent) :
    (PlayerListener) -> Unit {
    constructor(focusChange: Int) : this(PlayerEvent.AudioFocusEvent(focusChange))

    override fun invoke(listener: PlayerListener) = listener.onAudioFocusChange(event.focusChange)
}
