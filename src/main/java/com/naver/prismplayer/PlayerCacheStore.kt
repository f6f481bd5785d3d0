/*
 * Keeps the player's identity and cache settings as string values in a private SharedPreferences
 * file, accessed through a stack of wrappers that is built lazily on first use. The player id and
 * cache secret key are created on their first read and written back, so later reads and later runs
 * return the stored values. The cache version and group are read and written on every access. All
 * properties go through readValue and writeValue, so the first access of any of them builds the
 * wrapper stack and runs any pending migration.
 */
package com.naver.prismplayer

import android.content.Context
import android.util.Base64
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.KeyValueMap
import java.security.SecureRandom
import java.util.UUID

internal class PlayerCacheStore(context: Context) {
    /**
     * Holds the application context rather than the caller's, and falls back to
     * Player2.config.context when that is null.
     */
    private val context: Context = context.applicationContext ?: Player2.config.context

    /**
     * Player uuid
     */
    val playerId: String by lazy { readValue(Pref.KEY_UUID) ?: UUID.randomUUID().toString().also { writeValue(Pref.KEY_UUID, it) } }

    /**
     * Player cache encryption key
     */
    internal val cacheSecretKey: ByteArray by lazy {
        readValue(Pref.KEY_CACHE_SECRET_KEY).let {
            // A missing or empty stored value yields a fresh 32-byte random key, stored as Base64
            // without line breaks, which the DEFAULT decode below also accepts.
            if (it.isNullOrEmpty()) {
                val key = ByteArray(32)
                SecureRandom().nextBytes(key)
                writeValue(Pref.KEY_CACHE_SECRET_KEY, Base64.encodeToString(key, Base64.NO_WRAP))
                key
            } else {
                Base64.decode(it, Base64.DEFAULT)
            }
        }
    }

    /**
     * Prism Player CacheKey version
     */
    internal var cacheVersion: Int
        get() = readValue(Pref.KEY_CACHE_VERSION)?.toIntOrNull() ?: 0
        set(value) = writeValue(Pref.KEY_CACHE_VERSION, value.toString())

    // Cache group; negative values are stored as no group.
    var group: Int?
        get() {
            // A stored value that is not a number reads back as null, the same as no group.
            return readValue(Pref.KEY_GROUP_ID)?.toIntOrNull()
        }
        set(value) {
            val group = value?.takeIf { it >= 0 }
            writeValue(Pref.KEY_GROUP_ID, group?.toString())
        }

    private val pref: KeyValueMap<String, String> by lazy {
        val sharedPrefs = this.context.getSharedPreferences(Pref.PREF_NAME, Context.MODE_PRIVATE)
        val prefs = SharedPrefsStore(sharedPrefs)
            .let { AsyncPreferenceMap(it) }
            .let { LockingPrefs(it) }
            .let { TypedPrefs(it) }
        // Check preferences version
        val currVersion = prefs[Pref.KEY_VERSION]
        // On the first run the stored version is null, so migration runs with a null previous
        // version.
        if (currVersion != VERSION) {
            migratePreferences(this.context, prefs, VERSION, currVersion)
            // Written only after migration, so an upgrade runs the migration once and later loads
            // skip it.
            prefs[Pref.KEY_VERSION] = VERSION
        }
        prefs
    }

    fun readValue(key: String): String? {
        return pref[key]
    }

    fun writeValue(key: String, value: String?) {
        pref[key] = value
    }

    fun clear() {
        clearPreferences(pref)
    }

    private object Pref {
        const val KEY_VERSION = "version"
        const val KEY_UUID = "uuid"
        const val KEY_CACHE_VERSION = "cacheVersion"
        const val KEY_CACHE_SECRET_KEY = "cacheSecretKey"
        const val KEY_GROUP_ID = "playerGroup.2"

        /**
         * Preferences file name
         */
        const val PREF_NAME = "com.naver.prismplayer.pref"
    }

    companion object {
        /**
         * Preferences version
         */
        private const val VERSION = "2"
    }
}
