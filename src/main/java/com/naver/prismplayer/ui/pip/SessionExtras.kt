package com.naver.prismplayer.ui.pip

import android.graphics.Rect
import android.os.Bundle
import android.view.View

/** Extras of a playback session started from a screen. */
object SessionExtras {
    const val TARGET_RECT = "target_rect"

    /** Puts where [view] stands on screen, for the overlay window to open there. */
    fun withTargetView(bundle: Bundle, view: View?): Bundle = bundle.apply {
        view?.let { putParcelable(TARGET_RECT, Rect().also { r -> it.getGlobalVisibleRect(r) }) }
    }
}
