package com.naver.prismplayer.player

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker

class PlaylistRefreshRetryPolicy(private val delayMs: Long = 3000) : RetryPolicy {
    override fun onPlaybackError(
        e: Throwable,
        retryCount: Int,
        errorStateDurationMs: Long,
        player: Player3
    ): RetryPolicy.ErrorAction? {
        // Returns null for any other error; only a stuck playlist gets an action, delayed by
        // delayMs.
        e.firstOrNull { it is HlsPlaylistTracker.PlaylistStuckException } ?: return null
        return RetryPolicy.ErrorAction(2, delayMs,
            exceptions = mapOf("ASSERT_PLAYLIST_STUCK" to true)
        )
    }
}
