/*
 * Passes the stored video track, unconverted, to a listener's onVideoTrackChanged callback.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoTrack

internal class VideoTrackChangedNotifier(
    private val videoTrack: VideoTrack
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onVideoTrackChanged(videoTrack)
    }
}
