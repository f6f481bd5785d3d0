/*
 * Maps each API stage to an HMAC-signed audio-info URI. Development uses the DEV HMAC key, while
 * candidate and release both use the REAL key but read their URIs from different native keys.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.decodeUri

object AudioInfoUri {
    /**
     * Lazy, so the native key lookup and URI decoding run only the first time this stage is used.
     */
    private val DEV by lazy {
        HmacUri(
            uri = NativeSupport.getKey(context, 59).decodeUri(),
            getHmac = { HmacKey.DEV }
        )
    }
    private val STAGE by lazy {
        HmacUri(
            uri = NativeSupport.getKey(context, 60).decodeUri(),
            getHmac = { HmacKey.REAL }
        )
    }
    private val REAL by lazy {
        HmacUri(
            uri = NativeSupport.getKey(context, 61).decodeUri(),
            getHmac = { HmacKey.REAL }
        )
    }

    /**
     * Each stage always returns the same cached instance.
     */
    internal fun uriOf(apiStage: ApiEnvironment.ApiStage): HmacUri = when (apiStage) {
        ApiEnvironment.ApiStage.DEVELOPMENT -> DEV
        ApiEnvironment.ApiStage.CANDIDATE -> STAGE
        ApiEnvironment.ApiStage.RELEASE -> REAL
    }
}
