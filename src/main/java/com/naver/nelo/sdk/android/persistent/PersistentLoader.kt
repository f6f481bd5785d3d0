/*
 * Keeps one process-wide context and a pending preferences load, and maps known keys to preference
 * wrappers that share that load. init must run before findPreference, and each lookup builds a new
 * wrapper.
 */
package com.naver.nelo.sdk.android.persistent

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.util.concurrent.Future

@SuppressLint("StaticFieldLeak")
internal object PersistentLoader {

    private var context: Context? = null
    private lateinit var storedPreferences: Future<SharedPreferences>

    /**
     * A second call replaces both fields, and wrappers made earlier keep the previous future.
     */
    fun init(context: Context) {
        this.context = context
        this.storedPreferences = SharedPreferencesLoader().loadPreferences(context, PreferenceKeys.PreferenceKeyValues.PREFS_NAME)
    }

    fun findPreference(persistentKey: String?): CachedPreference<*>? {
        // The check reads context rather than the lateinit field, and throws if init never ran.
        if (context == null) {
            throw RuntimeException("you should call 'PersistentLoader.init()' first")
        }

        // Null, empty or unknown keys all yield null.
        return if (TextUtils.isEmpty(persistentKey)) {
            null
        } else when (persistentKey) {
            PreferenceKeys.PreferenceKeyValues.CACHE_SIZE ->LogsCacheSizePreference(
                storedPreferences
            )
            else -> null
        }
    }

    interface PreferenceKeys {
        companion object PreferenceKeyValues {
            const val PREFS_NAME = "Nelo_prefs"
            const val CACHE_SIZE = "logs_cache_size"
        }
    }
}
