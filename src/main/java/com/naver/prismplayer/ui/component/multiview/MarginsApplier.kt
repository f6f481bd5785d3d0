/*
 * Copies a Rect onto FrameLayout params: left and top become margins, and width and height come
 * from the rect.
 */
package com.naver.prismplayer.ui.component.multiview

import android.graphics.Rect
import android.widget.FrameLayout

internal class MarginsApplier(
        val rect: Rect) : (FrameLayout.LayoutParams) -> Unit {
    override fun invoke(it: FrameLayout.LayoutParams) {
        it.leftMargin = rect.left
        it.topMargin = rect.top
        it.width = rect.width()
        it.height = rect.height()
    }
}
