/*
 * Reports that a player error was recovered, passing the error, retry count, error duration and
 * policy to onErrorRecovered.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

/**
 * ErrorRecovered 이벤트 디스패치
 */
class ErrorRecoveredDispatcher(private val event: PlayerEvent2) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // Throws ClassCastException unless the event is a PlayerEvent2.ErrorInfo.
        val error = (event as PlayerEvent2.ErrorInfo)
        onErrorRecovered(
            eventSnippet,
            error.error,
            error.retryCount,
            error.errorDurationMs,
            error.policy
        )
    }
}
