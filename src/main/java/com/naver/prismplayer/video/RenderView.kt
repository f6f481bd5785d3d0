package com.naver.prismplayer.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.TextureView

/** The view the video is drawn in; its current frame can be captured. */
open class RenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {
    /** The frame shown now, or null before the first frame. */
    open fun captureBitmap(): Bitmap? = if (isAvailable) bitmap else null
}
