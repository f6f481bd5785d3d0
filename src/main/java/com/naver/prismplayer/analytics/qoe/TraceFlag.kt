/*
 * Returns QoeAnalytics.TRACE afresh on each call rather than caching it.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 트레이스 플래그
 */
internal object TraceFlag : () -> Boolean {
    private fun isTraceEnabled(): Boolean {
        return QoeAnalytics.TRACE
    }

    override fun invoke() = isTraceEnabled()
}
