/*
 * Passes width, height, unapplied rotation degrees and pixel width-height ratio from a video size
 * event to onVideoSizeChanged.
 */
package com.naver.prismplayer.player

internal class VideoSizeAction(private val event: PlayerEvent.VideoSizeEvent) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) =
        listener.onVideoSizeChanged(event.width, event.height, event.unappliedRotationDegrees, event.pixelWidthHeightRatio)
}
