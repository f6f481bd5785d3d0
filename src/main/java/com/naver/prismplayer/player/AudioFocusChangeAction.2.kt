package com.naver.prismplayer.player

/**
 * The focus change code is forwarded as given, with no mapping done here.
 */
internal class AudioFocusChangeAction(private val focusChange: Int) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onAudioFocusChange(this.focusChange)
    }
}
