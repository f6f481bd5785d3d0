/*
 * Adapts a MediaLoader2 to MediaLoader. A loader given at construction wins over one carried by a
 * ConvertedMediaSource, and with neither the load is unsupported.
 */
package com.naver.prismplayer

import io.reactivex.Single

class MediaLoaderBridge(
        private val mediaLoader: MediaLoader2? = null
) : MediaLoader {
    override fun load(
            source: MediaSource,
            param: MediaLoader.LoadParams
    ): Single<Media> {
        return (this.mediaLoader ?: (source as? ConvertedMediaSource)?.loader)?.load()
                ?: MediaLoader.unsupported()
    }
}
