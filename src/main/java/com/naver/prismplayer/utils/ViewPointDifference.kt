/*
 * Gives v2's position minus v1's, each measured inside their common ancestor, or null when
 * UriUtils finds no common ancestor.
 */
package com.naver.prismplayer.utils

import android.graphics.Point
import android.view.View
import kotlin.jvm.functions.Function2

object ViewPointDifference : Function2<View, View, Point?> {
    override fun invoke(v1: View, v2: View): Point? {
        UriUtils.findCommonAncestor(v1, v2)?.let { commonAncestor ->
            return Point().apply {
                UriUtils.getOffsetInAncestor(v1, commonAncestor, this)
                // Saved because the same Point is then overwritten with v2's offset.
                val v1XInAncestor = x
                val v1YInAncestor = y
                UriUtils.getOffsetInAncestor(v2, commonAncestor, this)
                set(x - v1XInAncestor, y - v1YInAncestor)
            }
        }
        return null
    }
}
