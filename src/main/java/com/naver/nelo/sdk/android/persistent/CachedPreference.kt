/*
 * Keeps one string-encoded preference in memory, loading it from SharedPreferences the first time
 * it is read and writing it back through the codec on each set.
 */
package com.naver.nelo.sdk.android.persistent

import android.content.SharedPreferences
import java.util.concurrent.Future

/** One stored preference, read once from the preferences and then kept in memory. */
internal open class CachedPreference<T>(
    private val loadStoredPreferences: Future<SharedPreferences>,
    private val key: String,
    private val codec: ValueCodec<T>
) {
    interface ValueCodec<T> {
        fun serialize(value: T): String
        fun defaultValue(): T
        fun deserialize(value: String): T
    }

    private var value: T? = null

    /**
     * The first read blocks until the preferences future completes; a missing key gives the codec
     * default, which is cached too. A cached null counts as not loaded, so it is read again.
     */
    @Synchronized
    fun get(): T = value ?: (loadStoredPreferences.get().getString(key, null)?.let { codec.deserialize(it) }
        ?: codec.defaultValue()).also { value = it }

    @Synchronized
    fun set(newValue: T) {
        value = newValue
        // apply() writes asynchronously, but value is already updated, so get returns the new
        // value at once.
        loadStoredPreferences.get().edit().putString(key, codec.serialize(newValue)).apply()
    }
}
