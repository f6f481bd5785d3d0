package com.naver.prismplayer.api.audioplatform

/** What an audio-cloud token request asks for; [toQueryString] is the request's query. */
interface AudioCloudParams {
    val acceptCodecs: List<Codec>
    val quality: Quality
    val urlExpirationTime: Int
    val urlExpirationRatio: Float

    fun toQueryString(): String

    enum class Codec { AAC }

    enum class Quality { LOW, NORMAL, HIGH }

    companion object {
        val DEFAULT_ACCEPT_CODECS = listOf(Codec.AAC)
        val DEFAULT_QUALITY = Quality.NORMAL
    }
}

/** A token request of a progressive (single file) audio. */
data class PdAudioPlayParams(
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = 3600,
    override val urlExpirationRatio: Float = 2f
) : AudioCloudParams {
    override fun toQueryString(): String = queryOf(this)
}

/** A token request of an HLS audio. */
data class HlsAudioPlayParams(
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = 3600,
    override val urlExpirationRatio: Float = 2f
) : AudioCloudParams {
    override fun toQueryString(): String = queryOf(this)
}

private fun queryOf(params: AudioCloudParams) = com.naver.prismplayer.utils.QueryStringBuilder().apply {
    if (params.acceptCodecs.isNotEmpty()) add("acceptCodecs", params.acceptCodecs.joinToString(","))
    add("quality", params.quality)
    add("urlExpirationTime", params.urlExpirationTime)
    add("urlExpirationRatio", params.urlExpirationRatio)
}.toString()

/** The play answer of a token request: the token, or the server's message. */
class PlayTokenResponse(val message: String? = null, val result: Result? = null) {
    class Result(val playToken: String)
}

/** The download answer of a token request: the tokens, or the server's message. */
class DownloadTokenResponse(val message: String? = null, val result: Result? = null) {
    class Result(val downloadTokens: List<DownloadToken>)
    class DownloadToken(val downloadToken: String)
}

/** What an audio-cloud token carries (see [AudioCloud2.parseToken]): the audio's URL, its infra log fields and its DRM. */
class AudioManifest2(val audioInfo: ContentUri? = null, val ail: AudioInfraLog? = null, val drmInfo: DrmInfo? = null)

class DrmInfo(val drmType: String? = null, val licenseUrl: String? = null, val licenseToken: String? = null)

/**
 * The user's play history of the content [contentsId] (entry [playHistoryId]): record and position calls send
 * [toRecordBodyMap]; with [startBySyncPosition] an audio with no start position resumes where the history says.
 */
class AudioPlayHistoryParams @JvmOverloads constructor(
    val contentsId: String,
    val playHistoryId: String? = null,
    val startBySyncPosition: Boolean = false
) {
    fun toRecordBodyMap(): Map<String, String> = mapOf("contentsId" to contentsId)
}
