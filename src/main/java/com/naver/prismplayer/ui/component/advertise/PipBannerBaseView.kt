package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A banner shown inside the PiP window: [preempted] while it holds the window, in [state]. */
open class PipBannerBaseView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    var preempted = false
    var state = BannerState.NONE

    /** Lays the banner out again for the window's new size. */
    open fun relayout() = requestLayout()
}
