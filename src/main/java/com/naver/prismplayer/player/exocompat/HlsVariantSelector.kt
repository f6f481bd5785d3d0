/*
 * Reorders the variants of an HLS multivariant playlist, unless the first variant's codecs map to
 * a track type other than video. Variants are grouped by the media MIME type of their codecs, and
 * in each group the variant nearest a target height, or else a target bandwidth, is moved to the
 * front. The result is a copy of the playlist with the regrouped list.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.util.MimeTypes
import kotlin.math.abs

class HlsVariantSelector @JvmOverloads constructor(
    private val resolution: Int = -1,
    private val bandwidth: Long = 0
) : (HlsMultivariantPlaylist) -> HlsMultivariantPlaylist {

    /**
     * The height match uses only variants with positive width and height; when videoHeight is not
     * positive or no such variant exists, the match falls back to bitrate nearest bandwidth,
     * skipped only when bandwidth is negative. Example: formatHeight() values 360, 720 and 1080
     * with videoHeight 700 put 720 first.
     */
    private fun prioritizeClosestVariant(
        list: List<HlsMultivariantPlaylist.Variant>,
        videoHeight: Int,
        bandwidth: Long
    ): List<HlsMultivariantPlaylist.Variant> {
        // An empty list or a single variant has nothing to reorder.
        if (list.isNullOrEmpty() || list.size == 1) return list

        val prioritized = list.toMutableList()
        val closest = when {
            videoHeight <= 0 -> null
            else -> list
                .filterNot { it.format.width <= 0 || it.format.height <= 0 }
                .minByOrNull { item -> abs(item.format.formatHeight() - videoHeight) }
        } ?: when {
            bandwidth < 0 -> null
            else -> list.minByOrNull { abs(it.format.bitrate - bandwidth) }
        }
        // Removing and then inserting at index 0 keeps the other variants in their original
        // relative order.
        closest?.let {
            prioritized.remove(it)
            prioritized.add(0, it)
        }

        return prioritized
    }

    override fun invoke(orig: HlsMultivariantPlaylist): HlsMultivariantPlaylist {
        val variants = orig.variants
        val variantSampleMime = variants.firstOrNull()?.format?.codecs
        // A first variant with no codecs string still goes through the grouping below.
        if (variantSampleMime != null) {
            val trackType = MimeTypes.getTrackTypeOfCodec(variantSampleMime)
            // 2 is the video track type
            if (trackType != 2) {
                return orig
            }
        }

        // 비슷한 Variant끼리 묶는다.
        val variantsByGroup = mutableMapOf<String?, MutableList<HlsMultivariantPlaylist.Variant>>()
        for (variant in variants) {
            val id = MimeTypes.getMediaMimeType(variant.format.codecs)
            variantsByGroup.getOrPut(id) { mutableListOf() }
                .add(variant)
        }

        // 각 variant 그룹별로 우선 선택할 변종을 선험적으로 선택하여 첫번째로 정렬한다.
        val selected = variantsByGroup.values.map { variants ->
            prioritizeClosestVariant(variants, resolution, bandwidth)
        }.flatten()
        // Groups come out in the order their first variant appeared, because mutableMapOf keeps
        // insertion order.
        return orig.copy(variants = selected)
    }
}
