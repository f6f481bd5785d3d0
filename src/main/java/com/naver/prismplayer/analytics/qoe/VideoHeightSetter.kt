/*
 * Writes a height fixed at construction onto each event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 비디오 높이 설정
 */
internal class VideoHeightSetter(private val height: Int) : (Event) -> Unit {
    private fun setVideoHeight(event: Event) {
        event.videoHeight(height)
    }

    override fun invoke(event: Event) = setVideoHeight(event)
}
