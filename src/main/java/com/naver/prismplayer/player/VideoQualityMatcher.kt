/*
 * Predicate that accepts a media stream when its video quality id equals the stored track's id.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.VideoTrack

internal class VideoQualityMatcher(private val videoTrack: VideoTrack) : (MediaStream) -> Boolean {
    override fun invoke(mediaStream: MediaStream): Boolean {
        // Only the ids are compared; no other quality fields affect the match.
        return mediaStream.videoQuality.id == videoTrack.id
    }
}
