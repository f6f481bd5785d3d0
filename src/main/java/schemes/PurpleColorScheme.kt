/*
 * Builds a ColorScheme from another fixed hex colour, parsed per call.
 */
package schemes

import android.graphics.Color

object PurpleColorScheme {
    fun create() = ColorScheme(Color.parseColor("#7956DE"))
}
