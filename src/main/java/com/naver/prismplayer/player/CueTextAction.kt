/*
 * Delivers cue text to onCueText; the second constructor wraps a plain string into the event
 * first.
 */
package com.naver.prismplayer.player

internal class CueTextAction(private val event: PlayerEvent.CueTextEvent) : (PlayerListener) -> Unit {
    constructor(text: String) : this(PlayerEvent.CueTextEvent(text))
    override fun invoke(listener: PlayerListener) = listener.onCueText(event.cueText)
}
