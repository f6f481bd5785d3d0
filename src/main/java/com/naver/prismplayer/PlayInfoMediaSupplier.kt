/*
 * Supplies a single Media2, either given directly or built from a PlayInfo. loadMedia returns the
 * stored media when there is one. Otherwise it converts playInfo with apiStage, passes the work
 * through subscribeIoObserveUi and stores the result, so later calls return it directly.
 */
package com.naver.prismplayer

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.mediaOf
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single

class PlayInfoMediaSupplier @JvmOverloads constructor(
    private var media: Media2?,
    private val apiStage: ApiStage = ApiStage.RELEASE
) : MediaLoader2 {

    private var playInfo: PlayInfo? = null

    /**
     * This constructor leaves media null and keeps the default RELEASE stage, so the first
     * loadMedia call builds the media from playInfo.
     */
    constructor(playInfo: PlayInfo) : this(null as Media2?) {
        this.playInfo = playInfo
    }

    override fun loadMedia(): Single<Media2> {
        return when {
            media != null -> Single.just(media!!)
            playInfo != null -> {
                Single.just(playInfo!!)
                    .map { playInfo -> mediaOf(playInfo, apiStage = apiStage) }
                    .subscribeIoObserveUi()
                    .doOnSuccess { media = it }
            }
            else -> Single.error(IllegalArgumentException("Need `Media`"))
        }
    }

}
