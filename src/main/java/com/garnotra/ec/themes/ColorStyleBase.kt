/*
 * Keeps one ARGB background colour built from style attributes. The constructor picks out
 * background-colour entries and parses their string values through parseColor, which can try a
 * second string, reports failures to ErrorReporter and yields 0 when nothing parses.
 */
package com.garnotra.ec.themes

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Size
import com.garnotra.ec.exception.ErrorReporter
import model.StyleKey

open class ColorStyleBase(vararg attributes: StyleAttribute) {
    @ColorInt
    var backgroundColor: Int = 0

    init {
        // Attributes are applied in order, so when several carry the background key the last one
        // wins; other keys are ignored.
        attributes.forEach {
            val value = it.value
            val fallback = it.fallback

            when (it.key) {
                StyleKey.BACKGROUND_COLOR -> {
                    applyAttribute(value, fallback)
                }

                else -> {}
            }
        }
    }

    /**
     * Returns 0 when value is not a String or no string parses; the fallback is tried only when it
     * is also a String.
     */
    protected fun parseColor(value: Any, fallback: Any?): Int {
        var color = 0

        if (value is String) {
            if (fallback is String)
                try {
                    color = Color.parseColor(value)
                } catch (e: Exception) {
                    try {
                        color = Color.parseColor(fallback)

                        ErrorReporter.reportException((e))
                    } catch (e: Exception) {
                        ErrorReporter.reportException((e))
                    }
                }
            else
                try {
                    color = Color.parseColor(value)
                } catch (e: Exception) {
                    ErrorReporter.reportException((e))
                }
        }

        return color
    }

    fun applyAttribute(value: Any, fallback: Any?) {
        backgroundColor = parseColor(value, fallback)
    }

    /**
     * This parses without a catch, so a name Color.parseColor rejects throws
     * IllegalArgumentException to the caller.
     */
    fun setBackgroundColorName(@Size(min = 1) backgroundColor: String) {
        this.backgroundColor = Color.parseColor(backgroundColor)
    }
}
