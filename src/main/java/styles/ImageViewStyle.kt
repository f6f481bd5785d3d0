/*
 * Adds a drawable id to the colour style, taken from IMAGE_SOURCE; zero means no image was given.
 */
package styles

import androidx.annotation.DrawableRes
import com.garnotra.ec.themes.ColorStyleBase
import com.garnotra.ec.themes.StyleAttribute
import model.StyleKey

/** Image style: background and the IMAGE_SOURCE drawable. */
class ImageViewStyle(vararg attributes: StyleAttribute) : ColorStyleBase(*attributes) {
    @DrawableRes
    var imageResource: Int = 0

    init {
        // The value must be an Int, and a later IMAGE_SOURCE overwrites an earlier one.
        attributes.forEach { if (it.key == StyleKey.IMAGE_SOURCE) imageResource = it.value as Int }
    }
}
