/*
 * Gson model of an audio response: optional HLS, progressive and DRM sources plus a required ail
 * log.
 */
package com.naver.prismplayer.api.audioplatform

import com.google.gson.annotations.Expose

class AudioInfo @JvmOverloads constructor(
    @Expose
    val hlsManifest: ContentUri? = null,

    @Expose
    val progressive: Progressive? = null,

    @Expose
    val drm: AudioDrm? = null,

    @Expose
    val ail: AudioInfraLog
)
