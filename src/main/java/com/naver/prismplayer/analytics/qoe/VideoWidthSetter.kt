/*
 * Writes a width fixed at construction onto each event passed to it.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 비디오 넓이 설정
 */
internal class VideoWidthSetter(private val width: Int) : (Event) -> Unit {
    private fun setVideoWidth(event: Event) {
        event.videoWidth(width)
    }

    override fun invoke(event: Event) = setVideoWidth(event)
}
