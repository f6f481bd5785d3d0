/*
 * Tests a media stream: true only when its metadata trackId equals the stored audio track's
 * trackId.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.AudioTrack

internal class TrackMatchPredicate(private val track: AudioTrack) : (MediaStream) -> Boolean {
    override fun invoke(stream: MediaStream) =
        stream.metadata.trackId == track.trackId
}
