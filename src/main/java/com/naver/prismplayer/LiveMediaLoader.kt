/*
 * Turns a live source's play info and API stage into media, then loads its manifest.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.mediaOf
import io.reactivex.Single

class LiveMediaLoader : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        // Other source types get the unsupported result.
        if (source !is LiveSource) {
            return MediaLoader.unsupported()
        }
        return mediaOf(source.playInfo, apiStage = source.apiStage).loadManifest()
    }
}
