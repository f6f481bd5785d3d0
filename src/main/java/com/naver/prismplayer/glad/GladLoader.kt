/*
 * Wraps another media loader so that media loaded for a GladMediaSource gets a Glad timing with
 * custom ad parameters, while any other source passes straight to the base loader.
 */
package com.naver.prismplayer.glad

import com.naver.prismplayer.Media2
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.videoadvertise.AdEvent2
import io.reactivex.Single

/**
 * 글랩 적용을 위해 필요한 동적 파라미터를 미디어에 추가하는 loader 를 구성합니다.
 */
class GladLoader(val baseLoader: MediaLoader) : MediaLoader {

    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (source !is GladMediaSource) {
            return baseLoader.load(source, param)
        }
        if (!checkGladAvailable()) {
            // Without the Glad module, the wrapper is unwrapped and its base source is loaded as a
            // plain source, so no ad timing is attached.
            return baseLoader.load(source.baseSource, param)
        }
        val adTag = source.tag
        return baseLoader.load(source.baseSource, param)
            .map {
                // Parameters are built from the media after loading, and this timing replaces any
                // timing the base loader set.
                it.toBuilder().timing(
                    MediaTiming(
                        provider = "GLAD",
                        adEvent = AdEvent2(
                            customParams = buildCustomParams(it)
                        ),
                        extra = adTag
                    )
                ).build()
            }
    }
}
