package com.naver.prismplayer

import com.naver.prismplayer.scheduler.Scheduler
import com.naver.prismplayer.utils.HashMapBackedMap
import com.naver.prismplayer.utils.KeyValueMap
import java.util.concurrent.atomic.AtomicBoolean

class AsyncPreferenceMap(
    private val baseMap: KeyValueMap<String, String>
) : KeyValueMap<String, String> {
    companion object {
        // Setting this key writes the cache through to the base map right away.
        const val KEY_SYNC = "AsyncPreferenceMap.SYNC"
    }

    private val cache = HashMapBackedMap<String, String>()
    private val lock = Any()
    private var loaded = AtomicBoolean(false)
    private val syncInProgress = AtomicBoolean(false)

    init {
        Scheduler.schedule {
            this@AsyncPreferenceMap.load("init")
        }
    }

    // Copies the base map into the cache, only the first time it is called.
    private fun load(reason: String) {
        // The flag is set under the lock, so only one caller ever copies the base map into the
        // cache and no caller reads the cache before that copy is done.
        synchronized(lock) {
            if (loaded.getAndSet(true)) {
                return
            }
            cache.putAll(baseMap)
        }
    }

    // Writes the cache back to the base map, either now or later on the scheduler.
    private fun sync(now: Boolean = false) {
        if (now) {
            synchronized(lock) {
                baseMap.putAll(cache)
                // Clearing the flag while holding the lock lets the next set schedule a fresh
                // write-back.
                syncInProgress.set(false)
            }
        } else {
            // Many set calls made before the scheduled write runs share that one write-back.
            if (syncInProgress.compareAndSet(false, true)) {
                Scheduler.schedule {
                    this@AsyncPreferenceMap.sync(true)
                }
            }
        }
    }

    override fun clear() {
        synchronized(lock) {
            baseMap.clear()
            cache.clear()
        }
    }

    override fun get(key: String): String? {
        load("get")
        synchronized(lock) {
            return cache.get(key)
        }
    }

    override fun set(key: String, value: String?) {
        // The sync key itself is never stored in the cache.
        if (key == KEY_SYNC) {
            sync(true)
            return
        }
        load("set")
        synchronized(lock) {
            cache.set(key, value)
        }
        sync()
    }

    override val entries: List<Pair<String, String>>
        get() {
            load("entries")
            synchronized(lock) {
                return cache.entries
            }
        }
}
