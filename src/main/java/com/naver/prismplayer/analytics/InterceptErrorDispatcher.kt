/*
 * Forwards an intercepted player error with its retry count, error duration and policy to the
 * listener's onInterceptError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

/**
 * InterceptError 이벤트 디스패치
 */
class InterceptErrorDispatcher(private val event: PlayerEvent2) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // Requires a PlayerEvent2.ErrorInfo; any other event makes this cast throw
        // ClassCastException.
        val error = (event as PlayerEvent2.ErrorInfo)
        onInterceptError(
            eventSnippet,
            error.error,
            error.retryCount,
            error.errorDurationMs,
            error.policy
        )
    }
}
