package com.naver.prismplayer.api.audioplatform

import com.google.gson.annotations.Expose

class ContentUri @JvmOverloads constructor(@Expose val url: String? = null)

class Progressive @JvmOverloads constructor(@Expose val url: String? = null)

/** Audio infra log fields of a manifest: quality, duration, service id. */
class AudioInfraLog @JvmOverloads constructor(
    @Expose val q: String? = null,
    @Expose val du: Long? = null,
    @Expose val sid: Int? = null
)

/** Play-history answer: the user's position (seconds) in each content. */
class ContentsInfo(val contents: List<ContentPosition>? = null) {
    class ContentPosition(val isComplete: Boolean = false, val position: Double? = null)
}

/** One playback as the audio logs tell it: times in ms, quality, connection type and network. */
class AudioLog(
    val audioId: String, val serviceId: String, val duration: Long = 0, val it: Long = 0, val st: Long = 0,
    val quality: String? = null, val wt: Long = 0, val qit: Long = 0, val ct: String? = null, val ns: String? = null
)

class AudioPlayCount(val audioId: String, val serviceId: String, val svc: String?, val mbrNo: String?) {
    fun toJson(): String = com.naver.prismplayer.api.GsonPool.withGson { toJson(this@AudioPlayCount) }
}

class AudioPlayQuality(
    val serviceId: String, val audioId: String, val duration: String, val it: String, val st: String,
    val qualities: List<Quality>, val ct: String?, val ns: String?, val svc: String?, val mbrNo: String?
) {
    class Quality(val quality: String?, val wt: String, val qit: String)

    fun toJson(): String = com.naver.prismplayer.api.GsonPool.withGson { toJson(this@AudioPlayQuality) }
}
