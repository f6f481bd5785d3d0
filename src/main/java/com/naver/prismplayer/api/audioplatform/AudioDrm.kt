/*
 * Immutable holder for a nullable CDN URL, license ContentUri and cid, each marked @Expose for
 * Gson; @JvmOverloads lets Java callers omit trailing arguments, which default to null.
 */
package com.naver.prismplayer.api.audioplatform

import com.google.gson.annotations.Expose

class AudioDrm @JvmOverloads constructor(
        @Expose val cdnUrl: String? = null,
        @Expose val license: ContentUri? = null,
        @Expose val cid: String? = null
)
