package com.navercorp.android.selective.livecommerceviewer.tools

import android.graphics.Rect
import android.view.View

/**
 * 해당 좌표가 View의 hit rect 안에 있는지 검사. 너비와 높이가 모두 0이면 true
 */
fun View.contains(x: Int, y: Int): Boolean {
    // A view with zero width and height accepts every point. The hit rect is in parent
    // coordinates.
    if (this.width != 0 || this.height != 0) {
        val hitRect = Rect()
        getHitRect(hitRect)

        return hitRect.contains(x, y)
    }

    return true
}
