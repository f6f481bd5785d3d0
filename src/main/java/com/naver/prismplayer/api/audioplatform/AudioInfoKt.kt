/*
 * Turns a parsed AudioInfo response into a Media2 for playback. loadMedia unpacks an HlsSource and
 * hands its fields to mediaOf, which picks a signed stream URI, derives bitrate and quality, and
 * fills a Media2 builder with streams, metadata, cover, duration and an ApiEnvironment of logging
 * and play-history calls. Every stream URI is signed with the hmac from the given HmacUri, and its
 * uri is the base for every API path. Having neither a manifest nor a progressive URL ends in a
 * PrismPlayerException.
 */
package com.naver.prismplayer.api.audioplatform

import android.net.Uri
import com.naver.prismplayer.AudioAnalytics
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.HlsSource
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.Media2
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.UriUtils
import com.naver.prismplayer.utils.appendParam
import com.naver.prismplayer.utils.createStreamSet
import com.naver.prismplayer.utils.signUri

private const val DEFAULT_AUDIO_BITRATE = 96 // 기본 kbps(Audio Only Mode)

/**
 * Extension entry point; initialPositionMs defaults to 0, and source.apiStage always replaces
 * mediaOf's RELEASE default.
 */
@Throws(PrismPlayerException::class)
internal fun AudioInfo.loadMedia(source: HlsSource, hmacUri: HmacUri, initialPositionMs: Long = 0): Media2 =
    mediaOf(
        this,
        source.id,
        source.title,
        source.description,
        source.coverUrl,
        source.playHistoryParams,
        source.audioAnalyticsParam,
        hmacUri,
        source.sid,
        source.partnerKey,
        initialPositionMs,
        source.apiStage
    )

@Throws(PrismPlayerException::class)
private fun mediaOf(
    audioInfo: AudioInfo,
    id: String,
    title: String?,
    description: String?,
    coverUrl: String?,
    playHistoryParams: AudioPlayHistoryParams?,
    audioAnalyticsParam: AudioAnalytics?,
    hmacUri: HmacUri,
    serviceId: Int?,
    partnerKey: String,
    initialPositionMs: Long,
    apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE
): Media2 {

    val hlsUrl: Uri?
    val singleAudioUri: Uri

    // The HLS manifest wins when present: it becomes singleAudioUri and the progressive URL, if
    // any, is kept in hlsUrl for a second stream set; with only a progressive URL, that URL is the
    // sole stream.
    if (audioInfo.hlsManifest?.url != null) {
        hlsUrl = audioInfo.progressive?.url?.let {
            signUri(UriUtils.toUri(it), hmacUri.hmac)
        }

        singleAudioUri = signUri(UriUtils.toUri(audioInfo.hlsManifest!!.url!!), hmacUri.hmac)
    } else if (audioInfo.progressive?.url != null) {
        singleAudioUri =
            signUri(UriUtils.toUri(audioInfo.progressive!!.url!!), hmacUri.hmac)

        hlsUrl = null
    } else {
        // Reached when neither URL is set, so mediaOf never builds a Media2 without a playable
        // stream.
        throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "Invalid Audio Source info")
    }

    // Bitrate comes from the kbps query of the chosen URI, e.g. ...?kbps=128 gives 128 and no kbps
    // gives 96; audioQuality then prefers ail.q, else the bitrate as text, here "128".
    val audioBps = singleAudioUri.getQueryParameter("kbps")?.toInt() ?: DEFAULT_AUDIO_BITRATE
    val audioQuality = audioInfo.ail.q ?: audioBps.toString()

    val source = Media2().toBuilder()
    val defaultHeader = headerOf(partnerKey)
    // Builds each logging call by appending an already-encoded path to hmacUri.uri, sharing the
    // hmac, the analytics headers as body and the partnerKey header.
    val createApiCall: (String) -> ApiEnvironment.ApiCall =
        { apiPath ->
            ApiEnvironment.ApiCall(
                hmacUri.uri.buildUpon().appendEncodedPath(apiPath).build(),
                hmac = hmacUri.hmac,
                body = audioAnalyticsParam?.headers,
                optionalHeaders = defaultHeader
            )
        }
    val duration = audioInfo.ail.du

    source.initialPosition(initialPositionMs)
    // Stream set 0 always holds singleAudioUri; its track is not marked default.
    source.addStreams(
        createStreamSet(
            0,
            listOf(
                MediaStream(
                    singleAudioUri,
                    track = AudioTrack(
                        id,
                        UriUtils.toBitrate(audioBps),
                        name = audioQuality,
                        isDefault = false
                    )
                )
            )
        )
    )
    // sid falls back from serviceId to ail.sid to 0.
    source.metadata(
        MediaMetadata(
            id = id,
            title = title,
            description = description,
            sid = serviceId ?: audioInfo.ail.sid ?: 0
        )
    )
    source.provider("com.naver.audio2")
    // A null or empty coverUrl yields a CoverInfo without a uri.
    source.coverInfo(
        CoverInfo(
            uri = if (coverUrl.isNullOrEmpty()) null else UriUtils.toUri(coverUrl!!)
        )
    )
    // A missing ail.du is stored as duration 0, and the dimension stays EMPTY for this audio-only
    // media.
    source.duration(duration ?: 0)
    source.mediaDimension(MediaDimension.EMPTY)
    source.apiEnvironment(
        ApiEnvironment(
            apiStage = apiStage,
            apis = mutableMapOf<String, ApiEnvironment.ApiCall>().apply {
                // The three logging calls are always registered under their AudioMediaApiKey keys;
                // only the history calls depend on playHistoryParams.
                put(
                    AudioMediaApiKey.KEY_AUDIO_PLAY_COUNT_API,
                    createApiCall("audioplogapiapp/pc")
                )
                put(
                    AudioMediaApiKey.KEY_AUDIO_PLAY_TIME_API,
                    createApiCall("audioplogapiapp/quality.html")
                )
                put(
                    AudioMediaApiKey.KEY_AUDIO_EVENT_API,
                    createApiCall("audioplogapiapp/playlog")
                )
                if (playHistoryParams != null) {
                    // Record and position calls share the play-history path and body; they differ
                    // only in the empty-valued record or position parameter, and playHistoryId is
                    // appended only when non-empty.
                    put(
                        AudioMediaApiKey.KEY_AUDIO_HISTORY_RECORD_API,
                        ApiEnvironment.ApiCall(
                            hmacUri.uri
                                .buildUpon()
                                .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
                                .appendParam("record", "")
                                .apply {
                                    if (!playHistoryParams.playHistoryId.isNullOrEmpty()) {
                                        appendQueryParameter(
                                            "playHistoryId",
                                            playHistoryParams.playHistoryId
                                        )
                                    }
                                }.build(),
                            body = playHistoryParams.toRecordBodyMap(),
                            hmac = hmacUri.hmac
                        )
                    )
                    put(
                        AudioMediaApiKey.KEY_AUDIO_HISTORY_POSITION_API,
                        ApiEnvironment.ApiCall(
                            hmacUri.uri
                                .buildUpon()
                                .appendEncodedPath("audiopPlayHistory/users/me/logs/play-history")
                                .appendParam("position", "")
                                .apply {
                                    if (!playHistoryParams.playHistoryId.isNullOrEmpty()) {
                                        appendQueryParameter(
                                            "playHistoryId",
                                            playHistoryParams.playHistoryId
                                        )
                                    }
                                }.build(),
                            body = playHistoryParams.toRecordBodyMap(),
                            hmac = hmacUri.hmac
                        )
                    )
                }
            }
        )
    )

    // progressive stream as a second stream set next to the HLS one
    hlsUrl?.let {
        // Uses group index 1 with the same track id, bitrate and name as set 0, so both sets
        // report identical quality.
        source.addStreams(
            createStreamSet(
                1,
                listOf(
                    MediaStream(
                        it,
                        track = AudioTrack(
                            id,
                            UriUtils.toBitrate(audioBps),
                            name = audioQuality,
                            isDefault = false
                        )
                    )
                )
            )
        )
    }

    return source.build()
}
