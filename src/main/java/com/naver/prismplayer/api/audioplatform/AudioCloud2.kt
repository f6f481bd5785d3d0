/*
 * Fetches audio play or download tokens from the audio cloud and turns a decoded token manifest
 * into a playable Media. requestToken picks a path from the params type, sends a signed GET and
 * unwraps the token from the JSON response. parseToken Base64-decodes a token string into an
 * AudioManifest2, which loadMedia passes, with the DashSource fields, to mediaOf. mediaOf builds
 * the stream, DRM and metadata, and attaches an ApiEnvironment from audioCloudMediaApiOf for
 * playback logs and play-history updates.
 */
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
import com.naver.prismplayer.AudioAnalytics
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.DashSource
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.ApiEnvironment.ApiCall
import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.appendParam
import com.naver.prismplayer.utils.signUri
import com.naver.prismplayer.utils.toStreamSets
import com.naver.prismplayer.utils.toUri

object AudioCloud2 {

    /**
     * A getter, so the client IP is looked up again on every request; with no address found,
     * "localhost" is sent.
     */
    private val headers: Map<String, String>
        get() = mapOf(
            "X-Forwarded-For" to (getIpAddress() ?: "localhost")
        )

    /**
     * Returns null for any params type not matched below, which requestToken turns into an
     * IllegalArgumentException error Single.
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

    /**
     * Only URL-safe Base64 decoding happens here; the decoded bytes are read as a String and
     * parsed as an AudioManifest2 JSON document.
     */
    fun parseToken(encryptedJson: String): AudioManifest2? {
        val decryptToken = Base64.decode(encryptedJson.toByteArray(), Base64.URL_SAFE)
        return parseJson(String(decryptToken), AudioManifest2::class.java)
    }

    /**
     * OfflineParams select the download endpoint and the DownloadTokenResponse shape, and all
     * other params use the play ones. HTTP errors are not raised, so an error body is still
     * parsed, and a missing result becomes a RuntimeException carrying the server message.
     */
    fun requestToken(
        audioId: String,
        params: AudioCloudParams,
        apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE
    ) = getUriPath(params, audioId, isDownloadLicense = params is OfflineParams)?.let { uriPath ->
        AudioInfoUri.uriOf(apiStage).run {
            uri.buildUpon()
                .appendEncodedPath(uriPath)
                .encodedQuery(params.toQueryString())
                .build()
                .httpGet(
                    headers,
                    hmac,
                    ignoreHttpError = true
                )
        }.executeAsSingle().map { response ->
            if (params is OfflineParams) {
                // Only the first download token is used; an empty downloadTokens list makes
                // first() throw, failing the Single.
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

/**
 * Fallback in kbps when the stream URL has no kbps query parameter.
 */
private const val DEFAULT_AUDIO_BITRATE = 96

internal fun AudioManifest2.loadMedia(
    source: DashSource,
    hmacUri: HmacUri,
    initialPositionMs: Long = 0L
): Media = mediaOf(
    audioInfo, ail, drmInfo, source.id, source.title, source.description, source.coverUrl,
    source.playHistoryParams, source.audioAnalyticsParam,
    hmacUri, source.partnerKey, source.serviceId, initialPositionMs, source.apiStage)

private fun mediaOf(
    info: ContentUri?,
    log: AudioInfraLog?,
    drmInfo: DrmInfo?,
    id: String,
    title: String?,
    description: String?,
    coverUrl: String?,
    params: AudioPlayHistoryParams?,
    audioAnalyticsParam: AudioAnalytics?,
    hmacUri: HmacUri,
    partnerKey: String,
    serviceId: Int?,
    initialPositionMs: Long,
    apiStage: ApiStage = ApiStage.RELEASE
): Media {
    // The response must contain a content URI with a parsable url, or playback fails with an
    // INVALID_RESPONSE player exception.
    info ?: throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "'AudioInfo' must not be null.")
    val uri = info.url?.toUri()
        ?: throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "Failed to parse 'uri'.")
    val signedUri = signUri(uri, hmacUri.hmac)
    // The bitrate is read from the signed URI; for example kbps=128 gives a track bitrate of
    // 128000, and a missing kbps gives 96000. A non-numeric value makes toInt throw.
    val bps = signedUri.getQueryParameter("kbps")?.toInt() ?: DEFAULT_AUDIO_BITRATE
    // The track name is the log's q value when present, or else the bitrate as text, such as "96".
    val codecs = log?.q ?: bps.toString()
    val drmList = arrayListOf<ContentProtection>()
    val type = drmInfo?.drmType
    // DRM types match case-insensitively against WIDEVINE and NCG; any other type leaves drmList
    // empty, so the stream carries no content protection. Only NCG also passes the license token.
    if (drmInfo != null && !type.isNullOrEmpty()) {
        when {
            type.equals(DrmType.WIDEVINE.name, true) -> {
                drmList.add(
                    ContentProtection(
                        drmType = DrmType.WIDEVINE,
                        licenseUrl = drmInfo.licenseUrl
                    )
                )
            }
            type.equals(DrmType.NCG.name, true) -> {
                drmList.add(
                    ContentProtection(
                        drmType = DrmType.NCG,
                        licenseUrl = drmInfo.licenseUrl,
                        token = drmInfo.licenseToken
                    )
                )
            }
        }
    }
    // A missing log gives a duration of 0.
    val duration = log?.du ?: 0L
    // The metadata sid prefers the caller's serviceId, then the log's sid, then 0. An empty
    // coverUrl yields a null cover URI rather than an empty one.
    return Media().toBuilder()
        .initialPosition(initialPositionMs)
        .streamSets(
            toStreamSets(MediaStream(
                uri = signedUri,
                track = AudioTrack(id = id, bitrate = bps * 1000, name = codecs),
                contentProtections = drmList
            ))
        )
        .duration(duration)
        .metadata(
            MediaMetadata(
                id = id,
                title = title,
                description = description,
                sid = serviceId ?: log?.sid ?: 0
            )
        )
        .provider("com.naver.audio2")
        .coverInfo(CoverInfo(uri = coverUrl?.takeIf { it.isNotEmpty() }?.toUri()))
        .apiEnvironment(audioCloudMediaApiOf(
            hmacUri,
            partnerKey,
            params,
            audioAnalyticsParam,
            apiStage))
        .build()
}

/**
 * An api customizer for [Media] from audio cloud partners who send log to the audio platform.
 */
internal fun audioCloudMediaApiOf(
    hmacUri: HmacUri,
    partnerKey: String,
    params: AudioPlayHistoryParams? = null,
    audioAnalyticsParam: AudioAnalytics? = null,
    apiStage: ApiStage = ApiStage.RELEASE
): ApiEnvironment {
    // Partner headers are built once and shared by the three logging calls below; the play-history
    // calls get none.
    val headers = headerOf(partnerKey)
    // Each logging call posts to a path under the HMAC base URI, signed with the same hmac, with
    // the analytics headers as body (null when no analytics param is given).
    fun call(path: String) = ApiCall(
        hmacUri.uri.buildUpon().appendEncodedPath(path).build(),
        body = audioAnalyticsParam?.headers,
        hmac = hmacUri.hmac,
        optionalHeaders = headers
    )
    // The three logging APIs are always registered under these keys, whether or not play-history
    // params exist.
    val api = mutableMapOf(
        "AudioMediaApi@PlayCount" to call("audioplogapiapp/pc"),
        "AudioMediaApi@PlayTime" to call("audioplogapiapp/quality.html"),
        "AudioMediaApi@Event" to call("audioplogapiapp/playlog")
    )
    // Record and position calls are added only with play-history params. Each carries a
    // playHistoryId query parameter only when the ID is non-empty, and both send the same record
    // body map.
    if (params != null) {
        val phid = params.playHistoryId
        val recordUri = hmacUri.uri.buildUpon()
            .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
            .appendParam("record", "")
            .apply { if (!phid.isNullOrEmpty()) appendQueryParameter("playHistoryId", phid) }
            .build()
        api["AudioMediaApi@PlayHistoryRecord"] = ApiCall(
            recordUri,
            body = params.toRecordBodyMap(),
            hmac = hmacUri.hmac
        )
        val positionUri = hmacUri.uri.buildUpon()
            .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
            .appendParam("position", "")
            .apply { if (!phid.isNullOrEmpty()) appendQueryParameter("playHistoryId", phid) }
            .build()
        api["AudioMediaApi@PlayHistoryPosition"] = ApiCall(
            positionUri,
            body = params.toRecordBodyMap(),
            hmac = hmacUri.hmac
        )
    }
    // The resulting environment maps each API key to its prepared call for the given stage.
    return ApiEnvironment(apiStage = apiStage, apis = api)
}
