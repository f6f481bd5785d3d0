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
