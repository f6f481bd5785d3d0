package com.garnotra.ec.themes.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import com.garnotra.ec.themes.Theme
import styles.StateColorStyle
import styles.TextViewStyle

/**
 * Applies a theme to a screen: the header colour to the status bar, the background style to the
 * root view, the toggle colours to switches, the text colour to text views and the icon colours
 * to image views. A colour the theme leaves unset (0) leaves the view as it is.
 */
class ThemeApplier(private val activity: Activity?, private val theme: Theme, private val view: View) {

    fun apply() {
        theme.headerColor().takeIf { it != 0 }?.let { activity?.window?.statusBarColor = it }
        theme.presetStyles["background"]?.backgroundColor?.takeIf { it != 0 }?.let { view.setBackgroundColor(it) }
        applyTo(view)
    }

    private fun states(style: StateColorStyle?) =
        style?.takeIf { it.activeColor != 0 || it.inactiveColor != 0 }?.toColorStateList()

    private fun applyTo(view: View) {
        when (view) {
            is SwitchCompat -> states(theme.presetStyles["toggle"] as StateColorStyle?)?.let {
                view.thumbTintList = it
                view.trackTintList = it
            }
            is TextView -> (theme.presetStyles["text"] as TextViewStyle?)?.textColor?.takeIf { it != 0 }?.let { view.setTextColor(it) }
            is ImageView -> states(theme.getIconStyle())?.let { view.imageTintList = it }
            is ViewGroup -> view.children.forEach(::applyTo)
        }
    }
}
