/*
 * Walks up from a view through its ViewGroup ancestors and returns the first one that the
 * predicate accepts, checking the starting view first.
 */
package com.naver.prismplayer.utils

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

object AncestorFinder : Function2<View, Function1<in View, Boolean>, View?> {
    override fun invoke(view: View, action: Function1<in View, Boolean>): View? {
        var nullableView: View? = view
        // The walk stops at the first non-ViewGroup, so a plain View start, or a parent that is
        // not a View, ends with null.
        while (nullableView is ViewGroup) {
            if (action(nullableView)) {
                return nullableView
            }
            val parent = nullableView.parent
            nullableView = if (parent is View) parent else null
        }
        return null
    }
}

/** The nearest enclosing view group (or this one) of [type]. */
fun <T> View.findParentOfType(type: Class<T>): T? = generateSequence(this as View?) { it.parent as? View }.firstOrNull { type.isInstance(it) }?.let(type::cast)
