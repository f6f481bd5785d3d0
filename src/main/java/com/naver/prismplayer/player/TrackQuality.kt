/*
 * Picks the video track closest to a requested resolution and bitrate. One function ranks tracks
 * through the factory's mapper and returns the best track's position. The other computes its own
 * distances, treats non-positive values as unknown, and breaks ties toward higher quality.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoTrack
import kotlin.math.abs

private const val DEFAULT_VIDEO_RESOLUTION = 720

internal fun Collection<VideoTrack>.findIndex(
    resolution: Int?,
    bps: Int?
): Int? {
    val diffMapper = DiffMapperFactory.createDiffMapper(resolution, bps)

    return if (isNotEmpty()) {
        // The index is the position in iteration order. For example, with only width 720
        // requested, tracks 480 and 1080 score 240 and 360, so the 480 track's index wins.
        asSequence()
            .mapIndexed(diffMapper)
            .sortedWith(
                compareBy(
                    { it.second },
                    { it.third }
                )
            )
            .first()
            .first
    } else {
        null
    }
}

fun Collection<VideoTrack>.findTrack(
    resolution: Int,
    bitrate: Int
): VideoTrack? {
    // Nothing can be matched without tracks or without at least one positive target.
    if (isEmpty() || (resolution <= 0 && bitrate <= 0)) {
        return null
    }

    return asSequence()
        .map {
            Triple(
                it,
                if (resolution > 0 && it.resolution > 0) {
                    abs(resolution - it.resolution)
                } else {
                    // Int.MAX_VALUE marks a dimension that cannot be compared, so such tracks sort
                    // after every comparable one.
                    Int.MAX_VALUE
                },
                if (bitrate > 0 && it.bitrate > 0) {
                    abs(bitrate - it.bitrate)
                } else {
                    Int.MAX_VALUE
                }
            )
        }
        // Smallest differences first; on ties, the higher known resolution and then bitrate win.
        .sortedWith(
            compareBy<Triple<VideoTrack, Int, Int>> { it.second }
                .thenBy { it.third }
                .thenComparator { o1, o2 ->
                    compareValues(
                        if (o2.second != Int.MAX_VALUE) o2.first.resolution else 0,
                        if (o1.second != Int.MAX_VALUE) o1.first.resolution else 0
                    )
                }
                .thenComparator { o1, o2 ->
                    compareValues(
                        if (o2.third != Int.MAX_VALUE) o2.first.bitrate else 0,
                        if (o1.third != Int.MAX_VALUE) o1.first.bitrate else 0
                    )
                }
        )
        .firstOrNull {
            // Tracks with no comparable dimension sort last, so a null result means no track could
            // be compared at all.
            !(it.second == Int.MAX_VALUE && it.third == Int.MAX_VALUE)
        }
        ?.first
}
