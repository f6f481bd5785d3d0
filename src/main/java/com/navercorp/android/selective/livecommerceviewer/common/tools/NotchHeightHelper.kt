/*
 * Caches the top safe inset of the display cutout so hasNotch can answer without touching the
 * view. The value stays 0 until the task posted by scheduleNotchUpdate runs on API 28 or later.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

object NotchHeightHelper {
    private var notchHeight = 0

    fun scheduleNotchUpdate(view: View?) {
        if (!AndroidVersionChecker.isAtLeastPie()) return
        view?.post { updateNotchHeight(view) }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun updateNotchHeight(view: View) {
        val displayCutout = view.rootWindowInsets?.displayCutout
        notchHeight = displayCutout?.safeInsetTop ?: 0
    }

    fun hasNotch(): Boolean = notchHeight != 0
}
