/*
 * Holds a legacy video track as the quality and passes it to onVideoQualityChanged.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.LegacyVideoTrack

internal class VideoQualityChangedAction(private val quality: LegacyVideoTrack) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onVideoQualityChanged(this.quality)
    }
}
