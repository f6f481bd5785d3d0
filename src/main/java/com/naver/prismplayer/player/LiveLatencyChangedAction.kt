/*
 * Holds a latency mode and optional latency text, passing both to onLiveLatencyChanged.
 */
package com.naver.prismplayer.player

internal class LiveLatencyChangedAction(
    private val mode: LiveLatencyMode,
    private val latency: String?
) : (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onLiveLatencyChanged(this.mode, this.latency)
    }
}
