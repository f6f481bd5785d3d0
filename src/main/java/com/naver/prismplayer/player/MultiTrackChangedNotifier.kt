/*
 * Passes the multi-track value given at construction to a listener's onMultiTrackChanged callback.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MultiTrack

internal class MultiTrackChangedNotifier(
    private val multiTrack: MultiTrack
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onMultiTrackChanged(multiTrack)
    }
}
