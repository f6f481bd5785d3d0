package com.naver.prismplayer.api.audioplatform

import android.util.Base64
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.api.parseJson
import com.naver.prismplayer.offline.OfflineAudioTokenParams
import com.naver.prismplayer.offline.OfflineDrmParams
import com.naver.prismplayer.offline.OfflineParams
import com.naver.prismplayer.utils.getIpAddress
import io.reactivex.Single

object AudioCloud2 {

    /**
     * This is a getter, so the client IP is read again on every request. It falls back to
     * "localhost" when none is found.
     */
    private val headers: Map<String, String>
        get() = mapOf(
            "X-Forwarded-For" to (getIpAddress() ?: "localhost")
        )

    /**
     * Param types without a token route give null, which requestToken turns into an error Single.
     */
    private fun getUriPath(params: AudioCloudParams, audioId: String, isDownloadLicense: Boolean): String? {
        val endpoint = if (isDownloadLicense) {
            "audiocdownogwapp"
        } else {
            "audiocplayogwapp"
        }
        return when (params) {
            is PdAudioPlayParams -> "$endpoint/play/audio/$audioId/audio/token"
            is HlsAudioPlayParams -> "$endpoint/play/audio/$audioId/hls/token"
            is DrmAudioPlayParams -> "$endpoint/play/audio/$audioId/drm/token"
            is OfflineAudioTokenParams -> "$endpoint/download/audios/$audioId/audio/token"
            is OfflineDrmParams -> "$endpoint/download/audios/$audioId/drm/token"
            else -> null
        }
    }

    fun parseToken(encryptedJson: String): AudioManifest2? {
        // The token is URL-safe Base64 JSON, and malformed input makes decode throw.
        val decryptToken = Base64.decode(encryptedJson.toByteArray(), Base64.URL_SAFE)
        return parseJson(String(decryptToken), AudioManifest2::class.java)
    }

    fun requestToken(
        audioId: String,
        params: AudioCloudParams,
        apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE
    ) = getUriPath(params, audioId, isDownloadLicense = params is OfflineParams)?.let { uriPath ->
        AudioInfoUri.uriOf(apiStage).run {
            // HTTP errors are not raised here, so an error body still reaches parsing and its
            // message can surface.
            uri.buildUpon()
                .appendEncodedPath(uriPath)
                .encodedQuery(params.toQueryString())
                .build()
                .httpGet(
                    headers,
                    hmacSupplier,
                    ignoreHttpError = true,
                    useCache = false
                )
        }.executeAsSingle().map { response ->
            if (params is OfflineParams) {
                // A missing result fails with the server message, and an empty downloadTokens list
                // makes first() throw.
                parseJson(response.body, DownloadTokenResponse::class.java).run {
                    (result ?: throw RuntimeException(message)).downloadTokens.first().downloadToken
                }
            } else {
                parseJson(response.body, PlayTokenResponse::class.java).run {
                    (result ?: throw RuntimeException(message)).playToken
                }
            }

        }
    } ?: Single.error(IllegalArgumentException("Failed to get uri path for '${params::class.java.simpleName}'."))

    const val NAME = "com.naver.audio2"
}
