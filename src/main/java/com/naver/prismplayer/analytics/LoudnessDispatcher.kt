/*
 * Hands integrated loudness, true peak and loudness range from one player event to
 * onLoudnessMeasured.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

/**
 * Loudness 이벤트 디스패치
 */
class LoudnessDispatcher(val event: PlayerEvent) : Function2<AnalyticsListener2, EventSnippet, Unit> {

    override fun invoke(listener: AnalyticsListener2, eventSnippet: EventSnippet) = with(listener) {
        // The cast throws ClassCastException if the event is not a PlayerEvent.LoudnessInfo.
        val loudnessInfo = (event as PlayerEvent.LoudnessInfo)
        onLoudnessMeasured(
            eventSnippet,
            loudnessInfo.integratedLoudness,
            loudnessInfo.truePeak,
            loudnessInfo.loudnessRange
        )
    }
}
