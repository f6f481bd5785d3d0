/*
 * Wraps one private SharedPreferences file behind a process-wide instance. init sets or replaces
 * that instance, and getInstance throws until init has run. Writes use apply, so they show in
 * memory at once and reach disk later.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * String settings kept in the app's "preferences" SharedPreferences file; init(context) must run first.
 */
class PreferenceManager private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * A key with no stored set reads as an empty set, not null.
     */
    fun getStringSet(key: String): Set<String> = prefs.getStringSet(key, null).orEmpty()

    fun putStringSet(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()

    companion object {
        private var instance: PreferenceManager? = null

        fun init(context: Context) {
            // The application context is kept instead of a shorter-lived one.
            instance = PreferenceManager(context.applicationContext.getSharedPreferences("preferences", Context.MODE_PRIVATE))
        }

        fun getInstance(): PreferenceManager = checkNotNull(instance) { "PreferenceManager.init(context) was not called" }
    }
}
