package com.naver.prismplayer.api

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.isJapanRegionCode
import com.naver.prismplayer.utils.toUri

/**
 * VOD의 재생 정보 PlayApi URI를 모아놓은 객체
 */
object VodPlayUri {

  /**
   * ApiStage별 Hmac정보 반환
   */
  fun hmacOf(apiStage: ApiStage) = uriOf(apiStage, version = 2)?.hmac

  /**
   * ApiStage와 Version별 기본 API URL을 반환한다.
   *
   * 3버전은 REGION과 상관없이 동일하다.
   * 2버전은 지역에 따라 URL을 별도로 호출해야 한다.
   *
   */
  fun uriOf(apiStage: ApiStage, version: Int, region: String? = currentRegion()) =
      when (version) {
        // Only version 3 ignores region. Every other version, not just 2, goes to the region-based
        // maps.
        3 -> playApi3Map[apiStage]
        else -> {
          // The region default comes from currentRegion() on each call, so the chosen map can
          // change between calls.
          if (isJapanRegionCode(region)) {
            japanPlayApi2Map[apiStage]
          } else {
            playApi2Map[apiStage]
          }
        }
      }

  /**
   * PlayAPI2의 URI 경로 목록, 국내
   */
  private val playApi2Map: Map<ApiStage, HmacUri> by lazy {
    // Each map is built once, on its first lookup. A stage missing from a map gives null, which is
    // why uriOf and hmacOf can return null.
    mapOf(
        ApiStage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 50).toUri(), null as String?),
        ApiStage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 51).toUri(), null as String?),
        ApiStage.RELEASE to HmacUri(NativeSupport.getKey(context, 52).toUri(), null as String?)
    )
  }

  /**
   * PlayAPI2의 URI 경로 목록, 일본
   */
  private val japanPlayApi2Map: Map<ApiStage, HmacUri> by lazy {
    // Used instead of playApi2Map when isJapanRegionCode(region) holds.
    mapOf(
        ApiStage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 53).toUri(), null as String?),
        ApiStage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 54).toUri(), null as String?),
        ApiStage.RELEASE to HmacUri(NativeSupport.getKey(context, 55).toUri(), null as String?)
    )
  }

  /**
   * PlayAPI3의 URI 경로 목록
   */
  private val playApi3Map: Map<ApiStage, HmacUri> by lazy {
    mapOf(
        ApiStage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 56).toUri(), null as String?),
        ApiStage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 57).toUri(), null as String?),
        ApiStage.RELEASE to HmacUri(NativeSupport.getKey(context, 58).toUri(), null as String?)
    )
  }
}
