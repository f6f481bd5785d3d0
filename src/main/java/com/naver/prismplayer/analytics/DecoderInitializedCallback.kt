/*
 * Captures a decoder's track type, name and initialization time, then forwards them with each
 * snapshot to onDecoderInitialized when invoked.
 */
package com.naver.prismplayer.analytics

internal class DecoderInitializedCallback(
    private val trackType: Int,
    private val decoderName: String,
    private val initializedAt: Long
) :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDecoderInitialized(snapshot, trackType, decoderName, initializedAt)
    }
}
