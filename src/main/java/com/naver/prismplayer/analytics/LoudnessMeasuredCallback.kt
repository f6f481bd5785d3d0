/*
 * Captures three loudness float values and forwards them in constructor order to
 * onLoudnessMeasured, along with the snapshot given at invocation.
 */
package com.naver.prismplayer.analytics

internal class LoudnessMeasuredCallback(
    private val first: Float,
    private val second: Float,
    private val third: Float
) : (AnalyticsListener, EventSnippet) -> Unit {
    fun notify(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onLoudnessMeasured(snapshot, first, second, third)
    }

    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        notify(listener, snapshot)
    }
}
