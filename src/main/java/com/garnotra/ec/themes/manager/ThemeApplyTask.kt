package com.garnotra.ec.themes.manager

import android.app.Activity
import android.view.View
import com.garnotra.ec.themes.Theme

/** Applies a theme to a fragment's root view, its header colour to the status bar of the activity the view shows in. */
class ThemeApplyTask(private val theme: Theme, private val view: View) {
    fun execute() = ThemeApplier(view.context as? Activity, theme, view).apply()
}
