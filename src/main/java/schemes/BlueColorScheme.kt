/*
 * Builds a ColorScheme from one fixed hex colour, parsed per call.
 */
package schemes

import android.graphics.Color

object BlueColorScheme {
    fun create() = ColorScheme(Color.parseColor("#3971FF"))
}
