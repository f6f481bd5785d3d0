package com.naver.prismplayer.api.audioplatform

import com.naver.prismplayer.DrmType
import com.naver.prismplayer.utils.QueryStringBuilder

/**
 * DRM 오디오 재생 요청을 위한 멤버들입니다.
 *
 * @property acceptCodecs 오디오 클라우드 Api를 통해 수신할 수 있는 오디오 규격들을 지정합니다
 * @property quality 오디오 음질을 지정합니다.
 * @property urlExpirationTime 스트리밍 Url 사용 가능 기간을 지정합니다.
 * @property urlExpirationRatio 스트리밍 Url 만료 비율을 지정합니다.
 * @property userId DRM 컨텐츠를 재생하기 위한 사용자 아이디를 지정합니다.
 * @property drmType DRM 컨텐츠 종류를 지정합니다.
 * @property drmExpirationTimestamp DRM 컨텐츠 재생 만료시점을 설정합니다.
 */
data class DrmAudioPlayParams(
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = 3600,
    override val urlExpirationRatio: Float = 2f,
    val userId: String,
    val drmType: DrmType,
    val drmExpirationTimestamp: Long? = null
) : AudioCloudParams {
    override fun toQueryString(): String = QueryStringBuilder().apply {
        // An empty codec list leaves acceptCodecs out of the query entirely instead of sending an
        // empty value.
        if (acceptCodecs.isNotEmpty()) {
            // Codecs go out as one comma-joined value, so two codecs give "first,second".
            add(
                "acceptCodecs",
                acceptCodecs.joinToString(",")
            )
        }
        add("quality", quality)
        add("urlExpirationTime", urlExpirationTime)
        add("urlExpirationRatio", urlExpirationRatio)
        add("userId", userId)
        add("drmType", drmType)
        // The timestamp defaults to null, so it goes through addOptional rather than add.
        addOptional("drmExpirationTimestamp", drmExpirationTimestamp)
    }.toString()
}
