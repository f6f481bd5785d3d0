// Stand-in for LINE's apng-drawable (com.linecorp:apng, not served by this Maven Central mirror): shows the image's first frame, with the library's member names.
package com.linecorp.apng

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

class ApngDrawable private constructor(private val bitmap: Bitmap, private val width: Int?, private val height: Int?) :
    Drawable(), Animatable {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var running = false
    private var targetDensity = DisplayMetrics.DENSITY_DEFAULT

    /** Times the animation is played; 0 is endless. */
    var loopCount: Int = 0

    /** Loops played so far. */
    var currentRepeatCount: Int = 0
        private set

    fun setTargetDensity(metrics: DisplayMetrics) {
        targetDensity = metrics.densityDpi
    }

    fun seekTo(positionMillis: Long) {
        if (positionMillis == 0L) currentRepeatCount = 0
        invalidateSelf()
    }

    /**
     * start only sets the running flag and redraws; no frame ever advances, so currentRepeatCount
     * stays 0 and loopCount is never read, unlike the library, which plays the frames and counts
     * loops.
     */
    override fun start() { running = true; invalidateSelf() }

    override fun stop() { running = false }

    override fun isRunning() = running

    override fun getIntrinsicWidth() = width ?: bitmap.getScaledWidth(targetDensity)

    override fun getIntrinsicHeight() = height ?: bitmap.getScaledHeight(targetDensity)

    override fun draw(canvas: Canvas) { canvas.drawBitmap(bitmap, null, bounds, paint) }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    companion object {
        @JvmStatic
        fun decode(res: Resources, id: Int, width: Int? = null, height: Int? = null): ApngDrawable =
            ApngDrawable(BitmapFactory.decodeResource(res, id) ?: throw IllegalArgumentException("not an image: $id"), width, height)
    }
}
