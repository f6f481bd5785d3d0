package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.hls.playlist.j_2
import com.google.android.exoplayer2.util.z_2
import kotlin.math.abs

class HlsVariantSelector @JvmOverloads constructor(
    private val resolution: Int = -1,
    private val bandwidth: Long = 0
) : (j_2) -> j_2 {

    private fun prioritizeClosestVariant(
        list: List<j_2.b_2>,
        videoHeight: Int,
        bandwidth: Long
    ): List<j_2.b_2> {
        // Lists with zero or one variant are returned as they are, since reordering cannot change
        // them.
        if (list.isNullOrEmpty() || list.size == 1) return list

        val prioritized = list.toMutableList()
        // Height match wins. It falls back to the Z nearest bandwidth when videoHeight <= 0 or no
        // variant has positive G1 and H1. Heights 480/720/1080 with videoHeight 720 put 720 first.
        val closest = when {
            videoHeight <= 0 -> null
            else -> list
                .filterNot { it.b.G1 <= 0 || it.b.H1 <= 0 }
                .minByOrNull { item -> abs(item.b.formatHeight() - videoHeight) }
        } ?: when {
            // A negative bandwidth with no height match leaves the group order untouched.
            bandwidth < 0 -> null
            else -> list.minByOrNull { abs(it.b.Z - bandwidth) }
        }
        closest?.let {
            // Only the chosen variant moves; the others keep their relative order.
            prioritized.remove(it)
            prioritized.add(0, it)
        }

        return prioritized
    }

    override fun invoke(orig: j_2): j_2 {
        val variants = orig.e
        val variantSampleMime = variants.firstOrNull()?.b?.y1
        if (variantSampleMime != null) {
            val trackType = z_2.n(variantSampleMime)
            // 2 is the video track type
            if (trackType != 2) {
                return orig
            }
        }

        // 비슷한 Variant끼리 묶는다.
        val variantsByGroup = mutableMapOf<String?, MutableList<j_2.b_2>>()
        for (variant in variants) {
            val id = z_2.o(variant.b.y1)
            variantsByGroup.getOrPut(id) { mutableListOf() }
                .add(variant)
        }

        // 각 variant 그룹별로 우선 선택할 변종을 선험적으로 선택하여 첫번째로 정렬한다.
        val selected = variantsByGroup.values.map { variants ->
            prioritizeClosestVariant(variants, resolution, bandwidth)
        }.flatten()
        // Groups keep first-seen order because mutableMapOf preserves insertion order.
        return orig.copy(variants = selected)
    }
}
