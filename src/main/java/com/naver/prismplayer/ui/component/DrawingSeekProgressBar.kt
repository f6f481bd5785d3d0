package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A seek bar that draws its own track; the seek preview sizes itself by its width. */
open class DrawingSeekProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
