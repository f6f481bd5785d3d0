/*
 * Writes a video track number fixed at construction onto each event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 비디오 트랙 설정
 */
internal class VideoTrackSetter(private val trackNumber: Int) : (Event) -> Unit {
    private fun setVideoTrack(event: Event) {
        event.videoTrackNumber(trackNumber)
    }

    override fun invoke(event: Event) = setVideoTrack(event)
}
