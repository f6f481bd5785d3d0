/*
 * Turns an HLS audio source into a playable Media2 by one of two network paths, and rejects every
 * other MediaSource type. If the source has no cloudParams, an audio manifest is requested,
 * optionally combined with a stored play-history position, and then converted to media. Otherwise
 * an AudioCloud2 token is obtained and the rest of the work is handed to DashLoader. Both paths
 * return a Single, so nothing runs until it is subscribed.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.DrmAudioPlayParams
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.api.headerOf
import com.naver.prismplayer.api.requestAudioHistoryPositionMs
import com.naver.prismplayer.api.requestAudioManifest
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import com.naver.prismplayer.utils.Tracer
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * An audio [MediaSource] loader.
 *
 */
class AudioSourceLoader : MediaLoader {
    companion object {
        private const val TAG = "AudioSourceLoader"
    }

    /**
     * Copies the HLS source field by field into a DashSource that carries the token; drmType is
     * set only when cloudParams is a DrmAudioPlayParams, otherwise null.
     */
    private fun loadWithToken(source: HlsSource, param: MediaLoader.LoadParams): Single<Media2> {
        // The !! holds because load() routes here only when cloudParams is non-null.
        return AudioCloud2.requestToken(source.id, source.cloudParams!!, source.apiStage)
            .flatMap { token ->
                DashLoader().load(DashSource(source.id, source.partnerKey, token, source.title, source.description, source.coverUrl, source.sid, source.playHistoryParams, source.audioAnalyticsParam, source.apiStage, source.initialPosition, (source.cloudParams as? DrmAudioPlayParams)?.drmType), param)
            }
    }

    @Deprecated("AudioCloud 2.0 사용.")
    private fun loadWithManifest(source: HlsSource, param: MediaLoader.LoadParams): Single<Media2> {
        val map = headerOf(source.partnerKey)
        val uriHmac = AudioInfoUri.uriOf(source.apiStage)
        // The pair starts as the manifest result plus the source's own initialPosition; a later
        // zip may replace the second value.
        var targetSingle = requestAudioManifest(
            source.id,
            uriHmac.uri,
            uriHmac.hmac,
            source.partnerKey,
            source.serviceKey,
            source.password,
            map
            ).map { audioPathInfo ->
                if (audioPathInfo.result == null) {
                    // A response with no result fails the whole Single with INVALID_RESPONSE and
                    // includes the server message.
                    throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "'AudioInfo' must not be null. ${audioPathInfo.message}")
                }
                audioPathInfo.result to source.initialPosition
            }
            .subscribeOn(Schedulers.io())

        if (source.playHistoryParams != null) {
            // History is fetched only when sync is requested and no explicit start was given; for
            // example, initialPosition 0 with a stored 42000 starts at 42000 ms, while
            // initialPosition 5000 skips the history request.
            if (source.playHistoryParams?.startBySyncPosition == true && source.initialPosition <= 0) {
                targetSingle = targetSingle.zipWith(
                    requestAudioHistoryPositionMs(
                        uriHmac.uri,
                        uriHmac.hmac,
                        source.playHistoryParams!!.contentsId,
                        source.playHistoryParams?.playHistoryId
                    )
                        .subscribeOn(Schedulers.io()),
                    BiFunction { audioPathInfo, position ->
                        audioPathInfo.first to position
                    })
            }
        }

        // The trace span opens inside map and closes in doOnSuccess, so it covers the conversion
        // and its delivery.
        return targetSingle.map { (audioInfo, initialPositionMs) ->
                Tracer.get().begin("`AudioSource` to `Media`")
                Logger2.e(TAG, "load : audioInfo = $audioInfo initialPositionMs = $initialPositionMs")
                audioInfo.loadMedia(source, uriHmac, initialPositionMs)
            }
            .subscribeIoObserveUi()
            .doOnSuccess {
                Tracer.get().end("`AudioSource` to `Media`")
            }
    }

    /**
     * Sources that are not HlsSource get MediaLoader.unsupported(); a null cloudParams selects the
     * manifest path.
     */
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        return if (source !is HlsSource) {
            MediaLoader.unsupported()
        } else {
            if (source.cloudParams == null) {
                loadWithManifest(source, param)
            } else {
                loadWithToken(source, param)
            }
        }
    }
}
