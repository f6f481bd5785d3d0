/*
 * Passes post-processing sources hinted "hint.dva.meta" to a DvaLoader built from their payload.
 * Other hints are unsupported, and non-post-processing sources fail.
 */
package com.naver.prismplayer

import io.reactivex.Single

open class DvaMetaLoader : MediaLoader {
    override fun load(source: MediaSource, param: LoadParams): Single<Media> = when (source) {
        !is PostProcessingSource -> MediaLoader.error("Source isn't PostProcessingSource")
        else -> {
            when (source.hint) {
                "hint.dva.meta" -> DvaLoader(
                    source.payload
                ).load(source, param)
                else -> MediaLoader.unsupported()
            }
        }
    }
}
