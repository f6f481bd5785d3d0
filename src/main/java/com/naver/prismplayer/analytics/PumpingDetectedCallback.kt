/*
 * Holds a time in milliseconds and a rate, passing both with each snapshot to onPumpingDetected.
 */
package com.naver.prismplayer.analytics

internal class PumpingDetectedCallback(private val timeMs: Long, private val rate: Float) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onPumpingDetected(snapshot, timeMs, rate)
    }
}
