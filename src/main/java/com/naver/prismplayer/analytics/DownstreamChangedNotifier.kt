/*
 * Captures a quality track with from and to values and forwards them, plus the snapshot, to
 * onDownstreamChanged.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

class DownstreamChangedNotifier(
    private val quality: QualityTrack,
    private val from: Long,
    private val to: Long
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    /**
     * As a (listener, snapshot) function, one instance can be invoked once per listener.
     */
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDownstreamChanged(snapshot, quality, from, to)
    }
}
