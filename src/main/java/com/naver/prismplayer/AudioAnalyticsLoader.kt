/*
 * Loads audio media by unwrapping an AudioAnalyticsSource and passing its delegate to the wrapped
 * loader. At the same time it resolves a start position, either from a play-history request or
 * from the source itself. The two results are zipped into one Media2 that carries that position
 * and an audio cloud API environment.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.audioplatform.audioCloudMediaApiOf
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.Tracer
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class AudioAnalyticsLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        // Any other source type fails at once, without calling the base loader.
        if (source !is AudioAnalyticsSource) {
            return MediaLoader.failure("Only 'AudioAnalyticsSource' is supported.")
        }
        if (source.delegate is DashSource || source.delegate is HlsSource) {
            return MediaLoader.failure("Use '${source.delegate::class.java.simpleName}' directly without delegate.")
        }

        // The same signed URI, chosen by apiStage, serves both the history request and the API
        // environment built below.
        val hmacUri = AudioInfoUri.uriOf(source.apiStage)
        val initialPosition = source.initialPositionMs
        // Resume from the synced play history only when no explicit start position is set
        val resumePosition = if (source.playHistoryParams?.startBySyncPosition == true &&
                initialPosition <= 0L
        ) {
            // For example, initialPositionMs 0 with startBySyncPosition true triggers this request
            // on the io scheduler, while 5000 skips it and yields 5000.
            requestAudioHistoryPositionMs(
                hmacUri.uri, hmacUri.hmac, source.playHistoryParams!!.contentsId,
                source.playHistoryParams!!.playHistoryId
            )
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(initialPosition)
        }

        Tracer.get().trace("`AudioAnalyticsSource` to `Media`")

        // Zip emits only after both Singles succeed, and an error from either fails the result.
        return Single.zip(
            resumePosition,
            baseLoader.load(source.delegate, param),
            BiFunction { resumePosition, media ->
                Logger2.e(TAG, "load : initialPositionMs = $resumePosition")
                media.toBuilder()
                    .initialPosition(resumePosition)
                    .apiEnvironment(
                        audioCloudMediaApiOf(
                            hmacUri, source.partnerKey, source.playHistoryParams,
                            source.audioAnalyticsParam, source.apiStage
                        )
                    )
                    .build()
            }
        )

    }

    companion object {
        private const val TAG = "AudioAnalyticsSource"
    }
}
