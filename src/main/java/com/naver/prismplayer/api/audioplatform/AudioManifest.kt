/*
 * Gson envelope wrapping an optional message and an optional AudioInfo result.
 */
package com.naver.prismplayer.api.audioplatform

import com.google.gson.annotations.Expose

class AudioManifest @JvmOverloads constructor(
    @Expose
    val message: String? = null,

    @Expose
    val result: AudioInfo? = null
)
