/*
 * Builds live media for a LiveSource2 and returns notSupported for any other source. It requests
 * live play info using the source's ad, low-latency, device, stage and player-version settings,
 * turns that into media, loads its manifest, then fills in ad request values from the source where
 * the media has none.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.api.overrideAdRequestIfEmpty
import io.reactivex.Single

/**
 * @ko API Server에 연결해 [Media]를 생성합니다.
 */
class LiveMediaLoader2() : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
         return if (source is LiveSource2) {
            Live.requestPlayInfo(source.mediaId, source.adTagUrl, source.adTagParams, source.isLowLatency,
                source.adOptions, source.deviceType, source.apiStage, source.playerVersion)
                .flatMap { livePlayInfo ->
                    val media = mediaOf(livePlayInfo, source.mediaId, source.apiStage)
                    // loadManifest returns a Single, so flatMap chains it. The ad override then
                    // works on the media that the manifest step emits.
                    media.loadManifest()
                }
                .map { media -> media.overrideAdRequestIfEmpty(source.adTagParams, source.adTagUrl) }
        } else {
            MediaLoader.notSupported()
        }
    }
}
