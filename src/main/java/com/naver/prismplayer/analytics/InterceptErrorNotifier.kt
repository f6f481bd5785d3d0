/*
 * Captures the same error, count, delay and retry policy as ErrorRecoveredNotifier, but forwards
 * them with the snapshot to onInterceptError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.RetryPolicy

class InterceptErrorNotifier(
    private val error: Throwable,
    private val count: Int,
    private val delay: Long,
    private val retryPolicy: RetryPolicy
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onInterceptError(snapshot, error, count, delay, retryPolicy)
    }
}
