/*
 * Loads a ClipRangeSource through the base loader, then rebuilds the loaded media with a start/end
 * clip, while any other source type gets notSupported. Failures are thrown inside map, so
 * subscribers receive them as errors of the Single.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import io.reactivex.Single

/**
 * ### Clipping Media Loader
 * 미디어를 시간을 기준으로 클리핑이 가능하게 한다.
 *
 * 설정된 MediaLoader의 후처리를 추가해 클리핑이 가능하게 만든다.
 *
 * @property baseLoader 기본 로더
 */
class ClippingMediaLoader(private val baseLoader: MediaLoader) : MediaLoader {

    override fun load(source: MediaSource, param: LoadParams): Single<Media2> {
        if (source !is ClipRangeSource) return MediaLoader.notSupported()

        return baseLoader.load(source.mediaSource, param).map { media ->
            if (media.isLive) {
                throw createPlayerException(ErrorCode.Source.Clipping.notSeekable(), "Illegal clipping: not seekable. (live)")
            }

            val start = source.start.coerceAtLeast(0)
            val end = source.end
            // Long.MIN_VALUE marks an unset end, so only a set end at or before the clamped start
            // fails.
            val config = if (end != Long.MIN_VALUE && end <= start) {
                throw createPlayerException(ErrorCode.Source.Clipping.invalidRange(), "Illegal clipping: start exceeds end.")
            } else {
                val duration = media.duration
                if (start > 0 || end > 0) {
                    val clip = MediaClip(
                            start, when {
                        // An end beyond a known duration becomes unset: duration 10000 and end
                        // 15000 give Long.MIN_VALUE.
                        duration <= 0 || end <= duration -> end
                        else -> Long.MIN_VALUE
                    }
                    )
                    media.buildUpon().clip(clip)
                } else {
                    null
                }
            }
            // With no clip (start 0, end unset), the loaded media is returned unchanged.
            config?.build() ?: media
        }
    }

}
