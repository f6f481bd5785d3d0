/*
 * Adds up the left and top of a view and each ancestor below a given parent into a two-element
 * array, giving the view's position inside that parent.
 */
package com.naver.prismplayer.utils

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.functions.Function3

object OffsetAccumulator : Function3<View, View, IntArray, Unit> {
    private fun accumulateOffset(view: View, parent: View, offset: IntArray) {
        // The parent's own position is never added.
        if (view == parent) return
        val viewParent = view.parent
        if (viewParent is ViewGroup) accumulateOffset(viewParent, parent, offset)
        // Values are added to what the array already holds, not assigned.
        offset[0] += view.left
        offset[1] += view.top
    }

    override fun invoke(view: View, parent: View, offset: IntArray) {
        return accumulateOffset(view, parent, offset)
    }
}
