/*
 * Passes the latency in milliseconds and the catch-up speed from a latency event to
 * onLiveLatencyChanged.
 */
package com.naver.prismplayer.player

internal class LiveLatencyAction(private val event: PlayerEvent.LiveLatencyEvent) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) = listener.onLiveLatencyChanged(event.latencyMs, event.catchUpSpeed)
}
