/*
 * Extends ExoPlayer's adaptive track selection with a pluggable format filter. The Factory holds
 * ExoPlayer's tuning values plus a TrackSelectionDelegate and overrides
 * createAdaptiveTrackSelection so ExoPlayer builds this subclass, which hands the factory's values
 * to its parent and asks the delegate whenever the parent checks whether a format may be selected.
 */
package com.naver.prismplayer.player.trackselection

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.common.collect.ImmutableList
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection as ExoAdaptiveTrackSelection

/** Narrows the formats an [AdaptiveTrackSelection] may pick (e.g. to a peak bitrate). */
fun interface TrackSelectionDelegate {
    /**
     * Asked per candidate format, with the format's bitrate and the bandwidth estimate available
     * to the selection; returning false excludes the format.
     */
    fun canSelectFormat(format: Format, trackBitrate: Int, effectiveBitrate: Long): Boolean
}

/** ExoPlayer's adaptive selection, which picks only the formats its [TrackSelectionDelegate] allows. */
class AdaptiveTrackSelection(
    group: TrackGroup, tracks: IntArray, type: Int, bandwidthMeter: BandwidthMeter, factory: Factory,
    adaptationCheckpoints: List<AdaptationCheckpoint>
) : ExoAdaptiveTrackSelection(
    group, tracks, type, bandwidthMeter, factory.minDurationForQualityIncreaseMs.toLong(), factory.maxDurationForQualityDecreaseMs.toLong(),
    factory.minDurationToRetainAfterDiscardMs.toLong(), factory.maxWidthToDiscard, factory.maxHeightToDiscard, factory.bandwidthFraction,
    factory.bufferedFractionToLiveEdgeForQualityIncrease, adaptationCheckpoints, factory.clock
) {
    private val delegate = factory.delegate

    /**
     * The delegate runs only after ExoPlayer's own bitrate check passes, so it can only remove
     * formats, never admit one the bandwidth rule rejects.
     */
    override fun canSelectFormat(format: Format, trackBitrate: Int, effectiveBitrate: Long) =
        super.canSelectFormat(format, trackBitrate, effectiveBitrate) && delegate.canSelectFormat(format, trackBitrate, effectiveBitrate)

    class Factory(
        val delegate: TrackSelectionDelegate,
        val minDurationForQualityIncreaseMs: Int,
        val maxDurationForQualityDecreaseMs: Int,
        val minDurationToRetainAfterDiscardMs: Int,
        val maxWidthToDiscard: Int,
        val maxHeightToDiscard: Int,
        val bandwidthFraction: Float,
        val bufferedFractionToLiveEdgeForQualityIncrease: Float,
        val clock: Clock
    ) : ExoAdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxWidthToDiscard,
        maxHeightToDiscard, bandwidthFraction, bufferedFractionToLiveEdgeForQualityIncrease, clock
    ) {
        // Returning the subclass here is what puts the delegate into effect for each adaptive
        // selection ExoPlayer builds.
        override fun createAdaptiveTrackSelection(
            group: TrackGroup, tracks: IntArray, type: Int, bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>
        ): ExoAdaptiveTrackSelection = AdaptiveTrackSelection(group, tracks, type, bandwidthMeter, this, adaptationCheckpoints)
    }
}
