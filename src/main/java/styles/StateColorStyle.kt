package styles

import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute

/** Two colours of a stateful view: active (selected) and inactive (normal). */
class StateColorStyle(active: StyleAttribute? = null, inactive: StyleAttribute? = null) : ColorStyleBase() {
    @ColorInt
    var activeColor: Int = active?.let { parseColor(it.value, it.fallback) } ?: 0
    @ColorInt
    var inactiveColor: Int = inactive?.let { parseColor(it.value, it.fallback) } ?: 0

    fun setNormalColor(color: String, fallback: Any?) {
        inactiveColor = parseColor(color, fallback)
    }

    fun setSelectedColor(color: String, fallback: Any?) {
        activeColor = parseColor(color, fallback)
    }

    /** Pressed, selected or checked views take the active colour, others the inactive one. */
    fun toColorStateList() = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(activeColor, activeColor, activeColor, inactiveColor)
    )
}
