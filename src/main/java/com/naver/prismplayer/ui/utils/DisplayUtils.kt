package com.naver.prismplayer.ui.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.TypedValue

object DisplayUtils {
    fun dpToPx(metrics: DisplayMetrics, dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()

    fun getDisplaySize(context: Context) = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}

fun DisplayMetrics.dp(dp: Float): Int = DisplayUtils.dpToPx(this, dp)

fun DisplayMetrics.dpToPx(dp: Float): Int = dp(dp)
