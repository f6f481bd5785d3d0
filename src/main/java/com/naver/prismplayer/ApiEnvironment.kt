package com.naver.prismplayer

import android.net.Uri

/** The API calls a media reports to, by purpose, and the stage of the server that gave them. */
class ApiEnvironment(
    val playcount: ApiCall? = null,
    val playtime: ApiCall? = null,
    val share: ApiCall? = null,
    val quality: ApiCall? = null,
    val watching: ApiCall? = null,
    val waiting: ApiCall? = null,
    val pollingStatus: ApiCall? = null,
    /** The QoE stat policy (its error and quality trackings) the media's play info carries. */
    val statPolicyApiCall: ApiCall? = null,
    val reference: ApiCall? = null,
    val apiStage: ApiStage = ApiStage.RELEASE,
    /** Further calls by name (the audio platform's logs: [com.naver.prismplayer.api.audioplatform.AudioMediaApiKey]). */
    val apis: Map<String, ApiCall> = emptyMap(),
    val playbackTrackings: List<PlaybackTracking>? = null,
    val metaPolicies: List<com.naver.prismplayer.metadata.MetaPolicy>? = null,
    val region: String? = null
) {
    enum class ApiStage { DEVELOPMENT, CANDIDATE, RELEASE }

    /** One endpoint: its URI, the HMAC key it is signed with and its query values. */
    class ApiCall(
        val uri: Uri, val hmac: String? = null, val queries: Map<String, String>? = null,
        val body: Map<String, String>? = null, val optionalHeaders: Map<String, String>? = null,
        val delayMs: Long = 0L, val policy: com.naver.prismplayer.analytics.qoe.Policy? = null
    )
}
