/*
 * Retry policy for the first source-type ExoPlayer error on media that has the playback cache
 * feature while caching is enabled. It evicts the media's cache entry and requests a retry with
 * PLAYBACK_CACHE.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.naver.prismplayer.PlayerFeature

open class PlaybackCacheErrorPolicy : RetryPolicy {
    override fun onPlaybackError(
        error: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RetryPolicy.ErrorAction? {
        // Any retryCount other than zero returns null, so only the first error is handled here.
        val media = player.takeIf { retryCount == 0 }?.curTarget()
        val features = media?.features
        if (retryCount != 0 || media == null || features == null) {
            return null
        }
        if (!features.contains(PlayerFeature.PLAYBACK_CACHE) || player.cacheSettings.useCache == UseCache.NONE) {
            return null
        }
        if (!error.any { it is ExoPlaybackException && it.type == ExoPlaybackException.TYPE_SOURCE }) {
            return null
        }

        // The cache key from settings wins, then the media id; with neither, nothing is evicted
        // but a retry is still returned.
        val cacheKey = player.cacheSettings.cacheKey ?: player.curTarget()?.mediaId
        cacheKey?.let {
            CacheStore.evict(it)
        }
        return RetryPolicy.retry(features = setOf(PlayerFeature.PLAYBACK_CACHE))
    }
}
