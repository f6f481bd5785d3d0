/*
 * Turns sources into media asynchronously: load maps a source and its load options to a Single
 * that emits one Media or fails. The companion's helpers build Singles that fail at once, and
 * MediaLoader2's load just calls loadMedia.
 */
package com.naver.prismplayer

import io.reactivex.Single

typealias LoadParams = MediaLoader.LoadParams

/** Turns a [MediaSource] into [Media]. */
interface MediaLoader {
    fun load(source: MediaSource, param: LoadParams): Single<Media>

    data class LoadParams(val refresh: Boolean = false, val useCache: Boolean = true, val manifestUrl: Boolean = false) {
        companion object {
            @JvmField
            val DEFAULT = LoadParams()
        }
    }

    companion object {
        fun <T> error(message: String): Single<T> = Single.error(IllegalArgumentException(message))
        fun <T> failure(message: String): Single<T> = error(message)
        /**
         * notSupported, unsupported and fallback all fail with UnsupportedOperationException,
         * whereas error and failure fail with IllegalArgumentException.
         */
        fun <T> notSupported(): Single<T> = Single.error(UnsupportedOperationException("source not supported"))
        fun <T> unsupported(): Single<T> = notSupported()
        fun <T> fallback(): Single<T> = notSupported()
    }
}

/** A media supplier with no source. */
interface MediaLoader2 {
    fun loadMedia(): Single<Media>
    fun load(): Single<Media> = loadMedia()
}
