/*
 * Builds and sends the audio platform's HTTP requests: fetching a play or download manifest,
 * reading a saved play position, and posting event logs, history positions, history records, play
 * counts and play quality. Each function assembles a URL, headers and an optional JSON or form
 * body. It hands them to Http with the hmac value and a log tag, and returns the call as a Single
 * from executeAsSingle. Only the history-position read swallows errors, and only the manifest
 * request applies subscribeIoObserveUi.
 */
package com.naver.prismplayer.api

import android.net.Uri
import android.os.Build
import com.naver.prismplayer.AudioAnalytics
import com.naver.prismplayer.analytics.audio.AudioEventPayload
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.api.audioplatform.AudioPlayCount
import com.naver.prismplayer.api.audioplatform.AudioPlayQuality
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.appendParam
import com.naver.prismplayer.utils.appendParams
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single
import kotlin.collections.listOf
import org.json.JSONObject

/**
 * lazyOf wraps an already computed value, so the app version is read from Player2.environment when
 * this file's top-level properties are initialized, not on first access; a null version becomes an
 * empty string.
 */
private val appVersion: String by lazyOf(Player2.environment.appVersion().orEmpty())

/**
 * Partner headers sent with manifest requests; the version header joins the OS release, app
 * version and SDK version with '|'.
 */
internal fun headerOf(partnerKey: String) = mapOf(
    "x-audiop-partner-key" to partnerKey,
    "x-audiop-partner-ver" to "os-Android ${Build.VERSION.RELEASE}|appv-$appVersion|audiop-player-sdkv-android-${Player2.sdkVersion}"
)

/**
 * Requests get a log tag only while Logger2 is enabled; otherwise null is passed as the tag.
 */
private fun logWith(tag: String) = if (Logger2.isEnabled()) tag else null

/**
 * 완료되지 않은 콘텐츠의 재생 위치(ms)를 조회하며, 실패 시 0을 반환한다.
 */
internal fun requestAudioHistoryPositionMs(
    baseUri: Uri,
    hmac: String?,
    contentsId: String,
    playHistoryId: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<Long> = baseUri
    .buildUpon()
    .apply {
        appendEncodedPath("audiopPlayHistory/users/me/contents")
        appendParam("position", "")
        appendParams("contentsIds" to contentsId)
        // playHistoryId is added only when it is non-null and non-empty, so a missing id is left
        // out of the query entirely.
        if (!playHistoryId.isNullOrEmpty()) {
            appendParam("playHistoryId", playHistoryId)
        }
    }.build().toString().run {
        Http.get(
            url = this,
            headers = Http.headers(contentType = "application/json", extraHeaders = extraHeaders),
            hmac = hmac,
            tag = logWith("Audio@getAudioHistoryPosition")
        ).executeAsSingle()
    }
    .map(HistoryPositionMapper)
    .onErrorReturnItem(0L)


internal fun requestAudioManifest(
    audioId: String,
    baseUri: Uri,
    hmac: String?,
    partnerKey: String,
    kps: String? = null,
    extra: String? = null,
    headers: Map<String, String>? = null,
    download: Boolean = false,
    drm: Boolean = false
): Single<AudioManifest> = headerOf(partnerKey)
    .toMutableMap()
    .apply {
        // Caller headers are put after the partner headers, so on a shared key the caller's value
        // wins.
        if (!headers.isNullOrEmpty()) {
            putAll(headers)
        }
    }
    .let { requestHeaders ->
        baseUri.buildUpon().apply {
            // download selects the download path, and only then does drm add a '/drm' segment. For
            // example, audioId a1 with download and drm gives
            // audiopdownloadapiapp/download/app/audio/a1/drm, while drm alone is ignored on the
            // play path.
            if (download) {
                appendEncodedPath("audiopdownloadapiapp/download/app/audio/$audioId")
                if (drm) {
                    appendPath("drm")
                }
            } else {
                appendEncodedPath("audiopplayapiapp/play/app/audio/$audioId")
            }
            // The kps argument is sent under the query name kbps, and only when it is non-empty.
            if (!kps.isNullOrEmpty()) {
                appendQueryParameter("kbps", kps)
            }
            if (!extra.isNullOrEmpty()) {
                appendQueryParameter("extra", extra)
            }
        }.build().let { uri ->
            uri.httpGet(
                headers = Http.headers(extraHeaders = requestHeaders),
                hmac = hmac,
                tag = logWith("Audio@Manifest")
            ).executeAsSingle()
                .map(ManifestMapper)
                .subscribeIoObserveUi()
        }
    }

/**
 * Audio event log 전송
 */
internal fun sendAudioEvent(
    cpContentId: String,
    audioId: String?,
    payload: AudioEventPayload,
    baseUri: String,
    hmac: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger2.info(
        "Audio@EventLog",
        "sendAudioEvent cpContentId = $cpContentId, audioId = $audioId, payload = $payload"
    )
    val data = payload.toJson()

    // audioIds is appended only for a non-empty audioId. For example, cpContentId c1 and audioId
    // a1 give baseUri?cpContentIds=c1&audioIds=a1, and a null audioId gives
    // baseUri?cpContentIds=c1.
    val uri = if (audioId.isNullOrEmpty()) {
        "$baseUri?cpContentIds=$cpContentId"
    } else {
        "$baseUri?cpContentIds=$cpContentId&audioIds=$audioId"
    }

    return uri.httpPost(
        headers = Http.headers(contentType = "application/json", extraHeaders = extraHeaders),
        body = data,
        hmac = hmac,
        tag = logWith("Audio@EventLog")
    ).executeAsSingle()
}

internal fun sendAudioHistoryPosition(
    baseUri: String,
    hmac: String?,
    playPosition: Double,
    isComplete: Boolean,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> =
    JSONObject(body).apply {
        // These puts come after body is copied, so they replace any playPosition or isComplete
        // keys the caller passed in body.
        put("playPosition", playPosition)
        put("isComplete", isComplete)
    }.toString().let {
        baseUri.httpPost(
            headers = Http.headers(contentType = "application/json", extraHeaders = extraHeaders),
            body = it,
            hmac = hmac,
            tag = logWith("Audio@HistoryPosition")
        )
    }.executeAsSingle()

internal fun sendAudioHistoryRecord(
    baseUri: String,
    hmac: String?,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> = baseUri.httpPost(
    headers = Http.headers(contentType = "application/json", extraHeaders = extraHeaders),
    body = JSONObject(body).toString(),
    hmac = hmac,
    tag = logWith("Audio@HistoryRecord")
).executeAsSingle()

internal fun sendAudioPlayCount(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AudioAnalytics,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger2.info("Audio@PlayCount", "sendAudioPlayCount data = $audioLog")
    // The play count JSON takes the audio and service ids from the log and svc and mbrNo from the
    // analytics parameters, then travels as the single form field p.
    val json = AudioPlayCount(
        audioLog.audioId,
        audioLog.serviceId,
        audioAnalyticsParam.svc,
        audioAnalyticsParam.mbrNo
    ).toJson()
    val body = Http.formBody("p" to json)

    return baseUri.httpPost(
        headers = Http.headers(
            contentType = "application/x-www-form-urlencoded",
            extraHeaders = extraHeaders
        ),
        body = body,
        hmac = hmac,
        tag = logWith("Audio@PlayCount")
    ).executeAsSingle()
}

internal fun sendAudioPlayQuality(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AudioAnalytics,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger2.info("Audio@PlayQuality", "sendAudioPlayQuality data = $audioLog")
    // duration, it, st, wt and qit are sent as their toString values, and quality, wt and qit form
    // a one-element Quality list.
    val json = AudioPlayQuality(
        audioLog.serviceId,
        audioLog.audioId,
        audioLog.duration.toString(),
        audioLog.it.toString(),
        audioLog.st.toString(),
        listOf(
            AudioPlayQuality.Quality(
                audioLog.quality, audioLog.wt.toString(), audioLog.qit.toString()
            )
        ),
        audioLog.ct,
        audioLog.ns,
        audioAnalyticsParam.svc,
        audioAnalyticsParam.mbrNo
    ).toJson()
    // Like the play count, the quality JSON is wrapped in form field p and posted form-urlencoded.
    val body = Http.formBody("p" to json)

    return baseUri.httpPost(
        headers = Http.headers(
            contentType = "application/x-www-form-urlencoded",
            extraHeaders = extraHeaders
        ),
        body = body,
        hmac = hmac,
        tag = logWith("Audio@PlayQuality")
    ).executeAsSingle()
}

private const val TAG = "AudioApi"
