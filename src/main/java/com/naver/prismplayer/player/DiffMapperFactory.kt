/*
 * Builds a mapper that turns an indexed video track into a (index, primary distance, secondary
 * key) triple, so callers can rank tracks by closeness to a target width, bitrate or both.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoTrack
import kotlin.math.abs

internal object DiffMapperFactory {
    fun createDiffMapper(
        targetWidth: Int?,
        targetBitrate: Int?
    ): (Int, VideoTrack) -> Triple<Int, Int, Int> {
        // At least one target must be non-null; with both null the bitrate-only branch is chosen
        // and its !! throws when the mapper is first applied.
        return when {
            targetWidth != null && targetBitrate != null -> { index, track ->
                Triple(
                    index,
                    abs(track.resolution - targetWidth),
                    abs(track.bitrate - targetBitrate)
                )
            }
            // Width only: the raw bitrate is the tiebreaker, so among equally close widths the
            // lower bitrate sorts first.
            targetWidth != null -> { index, track ->
                Triple(
                    index,
                    abs(track.resolution - targetWidth),
                    track.bitrate
                )
            }
            else -> { index, track ->
                Triple(
                    index,
                    abs(track.bitrate - targetBitrate!!),
                    track.resolution
                )
            }
        }
    }
}
