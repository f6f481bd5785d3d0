/*
 * Stores a video track and reports it to onVideoQualityChanged as a converted quality.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.QualityConverter
import com.naver.prismplayer.player.quality.VideoTrack

internal class VideoQualityChangedNotifier(
    private val videoTrack: VideoTrack
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        // Conversion runs on every invoke, so once per listener notified.
        listener.onVideoQualityChanged(QualityConverter.convert(videoTrack))
    }
}
