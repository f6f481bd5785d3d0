/*
 * Places video on screen in two ways. One path sets a rotate-and-fit transform on a TextureView
 * and returns its SurfaceTexture. The other derives a view size from the parent size, video size,
 * scale mode and rotation, treating only exactly 90 and 270 degrees as sideways.
 */
package com.naver.prismplayer.video

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.view.TextureView

fun TextureView.rotateTextureView(textureViewRotation: Int): SurfaceTexture? {
    return this.applyTextureRotation(textureViewRotation)
}

/**
 * Rotates about the view center, then scales so the rotated bounds map back onto the view's own
 * size; a 400×300 view at 90 degrees has rotated bounds 300×400, so it scales by 4/3 horizontally
 * and 3/4 vertically.
 */
private fun TextureView.applyTextureRotation(degree: Int): SurfaceTexture? {
    val matrix = Matrix()
    val width = this.width.toFloat()
    val height = this.height.toFloat()

    // An empty view or a multiple of 360 clears any earlier transform instead of rotating.
    if (width == 0f || height == 0f || degree % 360 == 0) {
        this.setTransform(null)
        return this.surfaceTexture
    }

    if (width != 0f && height != 0f && degree != 0) {
        val centerX = width / 2
        val centerY = height / 2

        matrix.postRotate(degree.toFloat(), centerX, centerY)

        val bubbleFrame = RectF(0f, 0f, width, height)
        val rotatedFrame = RectF()
        matrix.mapRect(rotatedFrame, bubbleFrame)

        matrix.postScale(
            width / rotatedFrame.width(),
            height / rotatedFrame.height(),
            centerX,
            centerY
        )
    }

    this.setTransform(matrix)
    return this.surfaceTexture
}

/**
 * Returns (width, height). Mode 0 fits the video inside the parent while keeping its aspect, mode
 * 2 fills by the larger ratio so one side overflows, and any other value except 3 returns the
 * parent size unchanged.
 */
internal fun calculateScaledSize(
    parentWidth: Int, parentHeight: Int,
    videoWidth: Int, videoHeight: Int,
    videoAspectRatio: Float,
    scaleMode: Int,
    degree: Int
): Pair<Int, Int> {
    var scaledWidth = parentWidth
    var scaledHeight = parentHeight
    if (scaleMode != 0) {
        if (scaleMode == 2) {
            val widthRatio: Double =
                if (degree.isVerticalDegree()) parentHeight.toDouble() / videoWidth.toDouble() else parentWidth.toDouble() / videoWidth.toDouble()
            val heightRatio: Double =
                if (degree.isVerticalDegree()) parentWidth.toDouble() / videoHeight.toDouble() else parentHeight.toDouble() / videoHeight.toDouble()

            // Sideways video takes its ratios against swapped parent sides; parent 1000×2000 with
            // video 1600×900 at 90 gives ratios 1.25 and 1.11 and a result of 1125×2000.
            if (degree.isVerticalDegree()) {
                if (widthRatio > heightRatio) {
                    scaledWidth = (widthRatio * videoHeight.toDouble()).toInt()
                } else {
                    scaledHeight = (heightRatio * videoWidth.toDouble()).toInt()
                }

            } else if (widthRatio > heightRatio) {
                scaledHeight = (widthRatio * videoHeight.toDouble()).toInt()
            } else {
                scaledWidth = (heightRatio * videoWidth.toDouble()).toInt()
            }
        } else if (scaleMode == 3) {
            val widthRatio: Double = parentWidth.toDouble() / videoWidth.toDouble()
            val heightRatio: Double = parentHeight.toDouble() / videoHeight.toDouble()
            val isPortraitVideo = videoAspectRatio < 1.0f
            val isPortraitParent = parentWidth.toDouble() / parentHeight.toDouble() < 1.0f
            val isVerticalScreen = isPortraitVideo == isPortraitParent
            if (isVerticalScreen) {
                if (widthRatio > heightRatio) {
                    scaledHeight = (widthRatio * videoHeight.toDouble()).toInt()
                } else {
                    scaledWidth = (heightRatio * videoWidth.toDouble()).toInt()
                }

            } else if (widthRatio > heightRatio) {
                // Mismatched orientations put one parent side on the other axis: parent 1000×500
                // with video 900×1600 gives 500 × (1600×500/900) = 500×888.
                scaledWidth = parentHeight
                scaledHeight = (videoHeight.toDouble() * (parentHeight.toDouble() / videoWidth.toDouble())).toInt()
            } else {
                scaledHeight = parentWidth
                scaledWidth = (videoWidth.toDouble() * (parentWidth.toDouble() / videoHeight.toDouble())).toInt()
            }
        }
    } else {
        var varHeight = scaledHeight
        // Cross-multiplied aspect test; a relatively narrower video keeps the parent height and
        // shrinks its width.
        if (videoWidth * varHeight < videoHeight * scaledWidth) {
            scaledWidth = (varHeight.toDouble() * videoWidth / videoHeight).toInt()
        } else if (videoWidth * varHeight > videoHeight * scaledWidth) {
            val ratio = kotlin.runCatching {
                (videoHeight.toDouble()) / (videoWidth.toDouble())
            }.getOrDefault(1.0)

            // A relatively wider video at 90 or 270 depends on the parent shape: parent 1000×1000
            // with video 1920×1080 gives 1000×562 at 0 degrees but 1000×1777 at 90.
            if (degree.isVerticalDegree()) {
                if (scaledWidth.toDouble() / varHeight.toDouble() > 1.0) {
                    scaledWidth = (varHeight.toDouble() * ratio).toInt()
                } else {
                    varHeight = (scaledWidth.toDouble() * (1 / ratio)).toInt()
                }
            } else {
                varHeight = (scaledWidth.toDouble() * ratio).toInt()
            }
        }
        scaledHeight = varHeight
    }
    return Pair(scaledWidth, scaledHeight)
}

/**
 * Only exact values count, so -90 or 450 are treated as unrotated.
 */
private fun Int.isVerticalDegree() = this == 90 || this == 270
