package com.naver.prismplayer.player

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

/** The cache of played media (LRU, 200 MB in the app's cache directory), by cache key. */
object CacheStore {
    val cache: Cache by lazy {
        val context = Player2.config.context
        SimpleCache(File(context.cacheDir, "prism_playback"), LeastRecentlyUsedCacheEvictor(200L shl 20), StandaloneDatabaseProvider(context))
    }

    /** Drops what is cached under [key], so the next load reads the network again. */
    fun evict(key: String) = cache.removeResource(key)

    /** The cache's clean-up on the player's events; the evicting is done by the retry policies, so nothing is left to do here yet. */
    class Listener : PlayerListener
}

/** How a playback uses [CacheStore]: not at all, or under [cacheKey] (else the media id). */
data class CacheSettings(val useCache: UseCache = UseCache.NONE, val cacheKey: String? = null)

enum class UseCache { NONE, ALWAYS }
