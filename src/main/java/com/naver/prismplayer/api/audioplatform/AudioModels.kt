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
