package schemes

import androidx.annotation.ColorInt

/** A preset's main colour, read as the theme's colour where a server colour is missing (SettingsHolder). */
class ColorScheme(@ColorInt private val backgroundColor: Int?) {
    fun getBackgroundColor() = backgroundColor
}
