/*
 * Extends the text style with an outline colour and a corner radius, read from the same
 * attributes; each stays zero when its key is absent.
 */
package styles

import androidx.annotation.ColorInt
import com.garnotra.ec.themes.StyleAttribute
import model.StyleKey

/** Button or outlined view: a text style with OUTLINE_COLOR and CORNER_RADIUS. */
class ButtonStyle(vararg attributes: StyleAttribute) : TextViewStyle(*attributes) {
    @ColorInt
    var outlineColor: Int = 0
    var cornerRadius: Float = 0f

    init {
        attributes.forEach {
            when (it.key) {
                StyleKey.OUTLINE_COLOR -> outlineColor = parseColor(it.value, it.fallback)
                // The value must already be a Float; any other type throws ClassCastException.
                StyleKey.CORNER_RADIUS -> cornerRadius = it.value as Float
                else -> {}
            }
        }
    }
}
