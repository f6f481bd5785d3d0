/*
 * Builds the player's adaptive track selection factory from PlaybackParams, using the default
 * clock.
 */
package com.naver.prismplayer.player.trackselection

import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.util.Clock
import com.naver.prismplayer.player.PlaybackParams

/**
 * The arguments are positional, so their order must match the Factory constructor. Both
 * Int.MAX_VALUE values sit between the retain duration and the bandwidth fraction.
 */
internal fun createTrackSelectionFactory(
    params: PlaybackParams,
    trackSelectionDelegate: TrackSelectionDelegate
): ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory(
    trackSelectionDelegate,
    params.minDurationForQualityIncreaseMs,
    params.maxDurationForQualityDecreaseMs,
    params.minDurationToRetainAfterDiscardMs,
    Int.MAX_VALUE,
    Int.MAX_VALUE,
    params.bandwidthFraction,
    params.bufferedFractionToLiveEdgeForQualityIncrease,
    Clock.DEFAULT
)
