/*
 * Copies stored settings into a KeyValueMap on a first run at version "2" with no previous
 * version. Every entry of the old shared-preferences file is copied as a string, and then the old
 * file is cleared.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.KeyValueMap

internal fun migratePreferences(
    context: Context,
    preferences: KeyValueMap<String, String>,
    currentVersion: String,
    previousVersion: String?
) {
    when (previousVersion) {
        null -> when (currentVersion) {
            "2" -> kotlin.runCatching {
                val oldPref = context.getSharedPreferences("NeonPlayerPreference", Context.MODE_PRIVATE)
                oldPref.all.forEach {
                    Logger2.e("PlayerPreference", "migrate to $currentVersion | ${it.key} : ${it.value}")
                    preferences[it.key] = it.value?.toString()
                }
                oldPref.edit().clear().apply()
            }
        }
    }
}

internal fun KeyValueMap<String, String>.syncPreferences() {
    set("AsyncPreferenceMap.SYNC", null)
}
