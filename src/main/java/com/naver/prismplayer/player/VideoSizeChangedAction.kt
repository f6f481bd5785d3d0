/*
 * Holds width, height, rotation degrees and pixel ratio, passing all four to onVideoSizeChanged in
 * that order.
 */
package com.naver.prismplayer.player

internal class VideoSizeChangedAction(
    private val width: Int, private val height: Int,
    private val rotationDegrees: Int, private val pixelRatio: Float
) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onVideoSizeChanged(this.width, this.height, this.rotationDegrees, this.pixelRatio)
    }
}
