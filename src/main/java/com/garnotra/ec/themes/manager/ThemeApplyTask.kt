package com.garnotra.ec.themes.manager

import android.view.View
import com.garnotra.ec.themes.Theme

/** Applies a theme to a view tree that has no activity of its own (a fragment's root view). */
class ThemeApplyTask(private val theme: Theme, private val view: View) {
    fun execute() = ThemeApplier(null, theme, view).apply()
}
