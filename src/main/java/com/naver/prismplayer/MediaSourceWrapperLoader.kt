/*
 * Hands back the media held by a wrapper source at once as a single; other source types get the
 * unsupported result.
 */
package com.naver.prismplayer

import io.reactivex.Single

class MediaSourceWrapperLoader : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (source !is MediaSourceWrapper) {
            return MediaLoader.unsupported<Media2>()
        }
        return source.media.let { Single.just(it) }
    }
}
