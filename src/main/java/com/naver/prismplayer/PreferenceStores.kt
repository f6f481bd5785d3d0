package com.naver.prismplayer

import android.content.SharedPreferences
import com.naver.prismplayer.utils.KeyValueMap

/** A [SharedPreferences] file as a string map; a null value removes the key. */
class SharedPrefsStore(private val prefs: SharedPreferences) : KeyValueMap<String, String> {
    override fun clear() = prefs.edit().clear().apply()
    override fun get(key: String): String? = prefs.getString(key, null)
    override val entries get() = prefs.all.mapNotNull { (key, value) -> (value as? String)?.let { key to it } }
    override fun set(key: String, value: String?) =
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
}

/** [base] used by one thread at a time. */
class LockingPrefs(private val base: KeyValueMap<String, String>) : KeyValueMap<String, String> {
    override fun clear() = synchronized(this) { base.clear() }
    override fun get(key: String) = synchronized(this) { base[key] }
    override val entries get() = synchronized(this) { base.entries }
    override fun set(key: String, value: String?) = synchronized(this) { base[key] = value }
}

/** The preferences the player reads by key. */
class TypedPrefs(base: KeyValueMap<String, String>) : KeyValueMap<String, String> by base

fun clearPreferences(prefs: KeyValueMap<String, String>) = prefs.clear()
