/*
 * Returns QoeAnalytics.DEBUG on each call, so later changes to that flag are seen.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 디버그 플래그
 */
internal object DebugFlag : () -> Boolean {
    private fun isDebugEnabled(): Boolean {
        return QoeAnalytics.DEBUG
    }

    override fun invoke() = isDebugEnabled()
}
