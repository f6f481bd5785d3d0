/*
 * Reports whether the context's configuration has its night UI mode set.
 */
package flavor

import android.content.Context
import android.content.res.Configuration

fun isNightMode(context: Context): Boolean {
    return context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
