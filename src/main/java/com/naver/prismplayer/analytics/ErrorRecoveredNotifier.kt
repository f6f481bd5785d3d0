/*
 * Reports a recovered error by passing the captured error, count, delay and retry policy,
 * unchanged and with the snapshot, to onErrorRecovered.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.RetryPolicy

class ErrorRecoveredNotifier(
    private val error: Throwable,
    private val count: Int,
    private val delay: Long,
    private val retryPolicy: RetryPolicy
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onErrorRecovered(snapshot, error, count, delay, retryPolicy)
    }
}
