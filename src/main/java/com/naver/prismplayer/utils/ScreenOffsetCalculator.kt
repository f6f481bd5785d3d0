/*
 * Returns v2's window location minus v1's as a Point, reusing one location buffer from UriUtils
 * for both lookups.
 */
package com.naver.prismplayer.utils

import android.graphics.Point
import android.view.View
import kotlin.jvm.functions.Function2

object ScreenOffsetCalculator : Function2<View, View, Point> {
    override fun invoke(v1: View, v2: View): Point {
        UriUtils.obtainLocationBuffer().run {
            v2.getLocationInWindow(this)
            // Read out before v1's location overwrites the buffer.
            val otherScreenX = get(0)
            val otherScreenY = get(1)
            v1.getLocationInWindow(this)
            return Point(otherScreenX - this[0], otherScreenY - this[1])
        }
    }
}
