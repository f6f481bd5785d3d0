package com.naver.prismplayer.player

/**
 * Text is forwarded verbatim, and an empty string still triggers the callback.
 */
internal class CueTextAction(private val text: String) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onCueText(this.text)
    }
}
