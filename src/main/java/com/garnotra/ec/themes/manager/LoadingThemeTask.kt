package com.garnotra.ec.themes.manager

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.children
import com.garnotra.ec.themes.Theme
import styles.StateColorStyle

/** Gives the loading indicators (progress bars) of a view tree the theme's indicator colours. */
class LoadingThemeTask(private val theme: Theme, private val view: View) {
    fun execute() {
        val colors = (theme.presetStyles["indicator"] as StateColorStyle?)?.toColorStateList() ?: return
        fun tint(view: View) {
            if (view is ProgressBar) view.indeterminateTintList = colors
            else if (view is ViewGroup) view.children.forEach(::tint)
        }
        tint(view)
    }
}
