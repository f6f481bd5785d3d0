package com.naver.prismplayer.ui.utils

import android.util.DisplayMetrics
import android.util.TypedValue

object DisplayUtils {
    fun dpToPx(metrics: DisplayMetrics, dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
}

fun DisplayMetrics.dp(dp: Float): Int = DisplayUtils.dpToPx(this, dp)
