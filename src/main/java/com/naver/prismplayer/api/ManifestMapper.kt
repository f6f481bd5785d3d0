/*
 * Maps an HTTP response body to an AudioManifest through parseJson; any parse exception is logged
 * with the raw body and rethrown, so the manifest Single fails instead of emitting.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.logger.Logger2
import io.reactivex.functions.Function

internal object ManifestMapper : Function<HttpResponse, AudioManifest> {
    override fun apply(response: HttpResponse): AudioManifest? = runCatching {
        parseJson(response.body, AudioManifest::class.java)
    }.onFailure {
        Logger2.warn(
            "AudioApi",
            "requestAudioManifest: fail to deserialize (response -> \n${response.body}\n)"
        )
    }.getOrThrow()
}
