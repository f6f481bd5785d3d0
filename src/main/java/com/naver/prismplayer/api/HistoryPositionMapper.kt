package com.naver.prismplayer.api

import com.naver.prismplayer.api.audioplatform.ContentsInfo
import io.reactivex.functions.Function

/**
 * 응답의 콘텐츠 중 완료되지 않은 첫 콘텐츠의 재생 위치(ms)를 반환하고, 없으면 0을 반환한다.
 */
internal object HistoryPositionMapper : Function<HttpResponse, Long> {
    override fun apply(response: HttpResponse): Long {
        return parseJson(response.body, ContentsInfo::class.java)
            ?.contents
            ?.firstOrNull { !it.isComplete }
            ?.position
            ?.let { (it.toDouble() * 1000).toLong() } ?: 0
    }
}
