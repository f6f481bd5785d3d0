/*
 * Wraps another MediaLoader so each loaded Media then loads its manifest: the base Single is
 * flat-mapped through loadManifest and passed through subscribeIoObserveUi.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single
import io.reactivex.functions.Function

class ManifestLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media> {
        return baseLoader.load(source, param)
                .flatMap(ManifestMapper)
                .subscribeIoObserveUi()
    }

    /**
     * Stateless mapper shared by every load call.
     */
    private object ManifestMapper : Function<Media, Single<Media>> {
        override fun apply(t: Media): Single<Media> {
            return t.loadManifest()
        }
    }
}
