package com.naver.prismplayer.player

import com.naver.prismplayer.MultiTrack

/**
 * The multi-track passes through with no filtering before the callback.
 */
internal class MultiTrackChangedAction(private val multiTrack: MultiTrack) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onMultiTrackChanged(this.multiTrack)
    }
}
