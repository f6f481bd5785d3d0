/*
 * Passes a non-null media text to onMediaTextChanged; clearing goes through the separate action
 * that sends null.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaText

internal class MediaTextAction(private val mediaText: MediaText) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onMediaTextChanged(mediaText)
}
