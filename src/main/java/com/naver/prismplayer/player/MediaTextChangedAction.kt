/*
 * Holds media text, possibly null, and passes it to a listener's onMediaTextChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaText

internal class MediaTextChangedAction(private val mediaText: MediaText?) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onMediaTextChanged(this.mediaText)
    }
}
