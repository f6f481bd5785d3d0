/*
 * Holds the time-ordered rectangles for one named multiview track; the binary search needs
 * positionMs in ascending order.
 */
package com.naver.prismplayer.multiview

import android.graphics.RectF

class TimedRectList(val name: String) : ArrayList<TimedRectF>() {

    fun findRectAt(positionMs: Long): RectF? {
        val index = binarySearch { it.positionMs.compareTo(positionMs) }
        // Between two entries this returns the next later rect; past the last entry it returns
        // null.
        return if (index < 0) {
            // 정확히 일치하지 않으면 삽입 위치의 항목을 사용한다.
            getOrNull(-(index + 1))
        } else {
            get(index)
        }
    }

    val durationMs get() = this.last().positionMs - this.first().positionMs
}
