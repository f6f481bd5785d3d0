package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import android.content.res.Resources
import android.util.DisplayMetrics

object DisplayUtils {
    /** True on screens denser than xhdpi, which get the larger thumbnail size. */
    fun isHighResolution(): Boolean = Resources.getSystem().displayMetrics.densityDpi > DisplayMetrics.DENSITY_XHIGH
}
