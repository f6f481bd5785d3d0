package resourcecontext

import android.content.Context

/** The context whose resources (and locale) the viewer reads: the application's. */
object ResourceContextHelper {
    fun getResourceContext(context: Context): Context = context.applicationContext ?: context
}
