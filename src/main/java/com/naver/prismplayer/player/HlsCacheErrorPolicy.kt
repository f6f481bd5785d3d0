/*
 * Retry policy for media with a playback URL. On a source- or unexpected-type ExoPlayer error it
 * clears that URL, evicts the cache entry named in the media's extras, and requests a retry with
 * the HLS template feature.
 */
package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.naver.prismplayer.PlayerFeature

class HlsCacheErrorPolicy : RetryPolicy {
    override fun onPlaybackError(
        error: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player
    ): RetryPolicy.ErrorAction? {
        val media = player.curTarget()
            ?.takeIf { it.playbackUrl != null }
            ?: return null
        // Source-type errors are checked first, then unexpected-type ones; any other error returns
        // null.
        error.findExoPlayerException(ExoPlaybackException.TYPE_SOURCE)
            ?: error.findExoPlayerException(ExoPlaybackException.TYPE_UNEXPECTED)
            ?: return null
        // Drop the cached playback URL and cache entry so the retry loads the media again.
        media.playbackUrl = null
        (media.extra["extra_player_cache_key"] as? String)?.let {
            CacheStore.evict(it)
        }
        return RetryPolicy.retry(features = setOf(PlayerFeature.HLS_TEMPLATE))
    }
}
