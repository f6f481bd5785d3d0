/*
 * Holds a video track, possibly null, and passes it to a listener's onVideoTrackChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoTrack

internal class VideoTrackChangedAction(private val track: VideoTrack?) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onVideoTrackChanged(this.track)
    }
}
