/*
 * Unwraps an OverrideMediaSource, loads its inner source and applies its transformer. Any other
 * source goes straight to the base loader.
 */
package com.naver.prismplayer

import io.reactivex.Single

class SourceTransformLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: LoadParams): Single<Media> {
        if (source is OverrideMediaSource) {
            return baseLoader.load(source.source, param).map { source.transformer(it) }
        }
        return baseLoader.load(source, param)
    }
}
