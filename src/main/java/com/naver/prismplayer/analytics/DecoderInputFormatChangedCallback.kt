/*
 * Holds a QualityTrack for a new decoder input format and forwards it with the snapshot to
 * onDecoderInputFormatChanged when invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

internal class DecoderInputFormatChangedCallback(
    private val track: QualityTrack
) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDecoderInputFormatChanged(snapshot, track)
    }
}
