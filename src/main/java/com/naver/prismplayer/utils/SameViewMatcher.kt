/*
 * A predicate that holds only for the view given at construction, compared with equals.
 */
package com.naver.prismplayer.utils

import android.view.View
import kotlin.jvm.functions.Function1

class SameViewMatcher(private val view: View) : Function1<View, Boolean> {
    override fun invoke(parent2: View): Boolean {
        return matchesView(parent2)
    }

    fun matchesView(parent2: View): Boolean {
        return view == parent2
    }
}
