package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import kotlin.math.abs

/**
 * hls master playlist resolution 을 숨기는 interceptor
 */
internal class HlsResolutionInterceptor(private val resolutionRange: IntRange) :
        Function1<HlsMultivariantPlaylist, HlsMultivariantPlaylist> {
    override fun invoke(masterPlaylist: HlsMultivariantPlaylist): HlsMultivariantPlaylist {
        val variants = masterPlaylist.variants
        // Returning early here means the fallback below always has at least one variant to choose
        // from.
        if (variants.isEmpty()) {
            return masterPlaylist
        }

        var remaining = variants.filter {
            // resolution == -1 은 해상도를 알 수 없음을 의미함
            val resolution = it.format.resolution

            // Variants with unknown resolution are always kept.
            resolution == -1 || resolution in resolutionRange
        }.takeIf {
            it.isNotEmpty()
        } ?: let {
            // 범위 안의 variant 가 없으면 범위 시작 값에 가장 가까운 variant 하나만 남김
            val selectedVariant =
                variants.minByOrNull {
                    val resolution = it.format.resolution

                    // The fallback is reached only when no variant is unknown or in range. For
                    // example, with 720..1080 and variants 480 and 1440, the distances are 240 and
                    // 360, so 480 is kept.
                    abs(resolution - resolutionRange.first)
                } ?: variants.first()
            listOf(selectedVariant)
        }

        return masterPlaylist.copy(
                variants = remaining
        )
    }
}
