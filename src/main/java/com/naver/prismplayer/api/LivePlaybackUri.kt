/*
 * Picks one of three HmacUri values by ApiStage; each is built on first use from a NativeSupport
 * key read with the application context, and only DEVELOPMENT has no HMAC key.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.toUri

/**
 * LIVE Playback 도메인 클래스
 *
 */
object LivePlaybackUri {

  /**
   * 개발용 URL
   */
  private val DEV by lazy {
    HmacUri(NativeSupport.getKey(context, 62).toUri(), null as String?)
  }

  /**
   * 스테이지 URL
   */
  private val STAGE by lazy {
    HmacUri(NativeSupport.getKey(context, 63).toUri(), { HmacKey.REAL })
  }

  /**
   * 실 운영 URL
   */
  private val RELEASE by lazy {
    HmacUri(NativeSupport.getKey(context, 64).toUri(), { HmacKey.REAL })
  }

  /**
   * ApiStage에 따른 적절한 경로를 반환한다.
   */
  internal fun uriOf(apiStage: ApiEnvironment.ApiStage) = when (apiStage) {
    ApiEnvironment.ApiStage.DEVELOPMENT -> DEV
    // Every stage other than DEVELOPMENT and CANDIDATE resolves to RELEASE.
    ApiEnvironment.ApiStage.CANDIDATE -> STAGE
    else -> RELEASE
  }

}
