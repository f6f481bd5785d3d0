/*
 * Ties the logs cache size key to a Long codec that stores the value as decimal text.
 */
package com.naver.nelo.sdk.android.persistent

import android.content.SharedPreferences
import java.util.concurrent.Future

internal class LogsCacheSizePreference(
    loadStoredPreferences: Future<SharedPreferences>
) : CachedPreference<Long>(loadStoredPreferences, PersistentLoader.PreferenceKeys.PreferenceKeyValues.CACHE_SIZE, object : CachedPreference.ValueCodec<Long> {
    override fun serialize(value: Long) = value.toString()
    override fun defaultValue() = -1L
    /**
     * toLong throws NumberFormatException on text such as "12.5".
     */
    override fun deserialize(value: String) = value.toLong()
})
