/*
 * Reads text colour and weight from its attributes at construction and leaves other keys to the
 * base style. The setters can change colour, weight and size afterwards. Unset values stay zero,
 * or REGULAR for the weight.
 */
package styles

import android.graphics.Color
import androidx.annotation.ColorInt
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute
import model.FontWeight
import model.StyleKey

/** Text style: background, TEXT_COLOR and TEXT_STYLE (font weight), and a text size. */
open class TextViewStyle(vararg attributes: StyleAttribute) : ColorStyleBase(*attributes) {
    @ColorInt
    var textColor: Int = 0
    var weight: FontWeight = FontWeight.REGULAR
    var size: Float = 0f

    init {
        attributes.forEach {
            when (it.key) {
                StyleKey.TEXT_COLOR -> textColor = parseColor(it.value, it.fallback)
                StyleKey.TEXT_STYLE -> weight = it.value as FontWeight
                else -> {}
            }
        }
    }

    fun setTextColorName(textColor: String) {
        // Unlike the attribute path, no fallback applies here: malformed colour text makes
        // Color.parseColor throw IllegalArgumentException.
        this.textColor = Color.parseColor(textColor)
    }

    fun setForegroundColorName(foregroundColor: String) = setTextColorName(foregroundColor)

    fun setFontWeight(fontWeight: FontWeight) {
        weight = fontWeight
    }

    fun setTextSize(textSize: Float) {
        size = textSize
    }
}
