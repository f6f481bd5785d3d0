/*
 * Turns an already-fetched PlayInfo into a Media inside a Single. It fails with a play-API error
 * when the PlayInfo carries an error code, and it wraps the conversion in a Tracer begin/end pair.
 */
package com.naver.prismplayer

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.mediaOf
import com.naver.prismplayer.api.playinfo.playApiErrorOf
import com.naver.prismplayer.utils.Tracer
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single

/**
 * [PlayInfo] 로부터 [Media] 를 생성한다.
 *
 * @param initialPositionMs 시작 지점 (밀리세컨드 단위)
 * @param apiStage 대상 [PlayInfo] 의 [ApiStage]
 * @param region 재생할 **Region**
 */
fun PlayInfo.loadMedia(initialPositionMs: Long = 0L,
                       apiStage: ApiStage = ApiStage.RELEASE,
                       region: String? = currentRegion()): Single<Media> {
    // Single.just wraps the receiver, so the conversion and error check run inside map only when
    // the Single is subscribed.
    return Single.just(this)
            .map { playInfo ->
                Tracer.get().begin("`PlayInfo` to `Media`")
                val errorCode = playInfo.errorCode
                // Null and empty codes both count as success. Any non-empty code throws inside
                // map, so the Single errors and doOnSuccess is skipped.
                if (!errorCode.isNullOrEmpty()) {
                    throw playApiErrorOf(errorCode, playInfo.errorMessage)
                }

                mediaOf(playInfo, apiStage, region)
                        .let { media ->
                            if (initialPositionMs == 0L) {
                                media
                            } else media.edit().initialPosition(initialPositionMs).build()
                        }
            }
            .subscribeIoObserveUi()
            .doOnSuccess {
                Tracer.get().end("`PlayInfo` to `Media`")
            }
}
