package com.naver.prismplayer

import android.util.LruCache
import io.reactivex.Single

/**
 * [Media2]를 로드하고 그 결과를 캐쉬하는 로더
 *
 * @property baseLoader delegating loader
 */
open class MediaCacheLoader(private val baseLoader: MediaLoader) : MediaLoader {

    override fun load(source: MediaSource, param: LoadParams): Single<Media2> {
        // Without useCache the cache is neither read nor written.
        return if (!param.useCache) {
            baseLoader.load(source, param)
        } else {
            val media = cache[source.id]
            if (media != null) {
                Single.just(media)
            } else {
                // A miss loads with manifestUrl = false, and only successful results are stored,
                // so a failed load is never cached and retries next time.
                baseLoader.load(source, param.copy(manifestUrl = false))
                        .doOnSuccess { cache.put(source.id, it) }
            }
        }
    }

    /**
     * ### Cache control
     *
     * 캐쉬를 컨트롤 할 수 있는 객체
     */
    companion object {
        /**
         * Shared by all instances and keyed by source id; holds at most 50 entries.
         */
        private var cache = LruCache<String, Media2>(50)

        /**
         * 캐쉬를 초기화된다.
         */
        fun clearCache() {
            cache.evictAll()
        }

        /**
         * 캐쉬를 교체한다.
         *
         * @param cache new cache
         */
        fun replaceCache(cache: LruCache<String, Media2>) {
            MediaCacheLoader.cache = cache
        }
    }
}
