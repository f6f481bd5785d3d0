package com.naver.prismplayer.player

import com.naver.prismplayer.PlayerFeature

/**
 * Decides whether a playback error is retried: how, after what delay, and without which features.
 * A policy implements one of the two forms; [decideRetry] asks [onPlaybackError] with the player's engine.
 */
interface RetryPolicy {
    fun decideRetry(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: PrismPlayer): ErrorAction? =
        (player as? DefaultPlayer)?.engine?.let { onPlaybackError(e, retryCount, errorStateDurationMs, it) }

    fun onPlaybackError(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: Player3): ErrorAction? = null

    /**
     * [action] is [ACTION_RETRY] (prepare again) or [ACTION_RELOAD] (load the media again); the
     * [features] are left out of the next attempt.
     */
    data class ErrorAction(
        val action: Int,
        val delayMs: Long,
        val features: Set<PlayerFeature> = emptySet(),
        val exceptions: Map<String, Any> = emptyMap(),
        val isHurry: Boolean = false
    )

    companion object {
        const val ACTION_RETRY = 1
        const val ACTION_RELOAD = 2

        fun reload(delay: Long, isHurry: Boolean = false, onReloadWish: Set<PlayerFeature> = emptySet()) =
            ErrorAction(ACTION_RELOAD, delay, onReloadWish, isHurry = isHurry)

        fun retry(features: Set<PlayerFeature>) = ErrorAction(ACTION_RETRY, 0, features)
    }
}
