/*
 * Turns a Media into a fuller Media by fetching the manifest of its first enabled HLS or DASH
 * stream and building a new Media from it. Any fetch failure yields the unchanged media. Media
 * that already has pages, or has no enabled adaptive stream, is also returned as is. loadManifest
 * tries HLS before DASH.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.exocompat.createDashMedia
import com.naver.prismplayer.player.exocompat.createHlsMedia
import com.naver.prismplayer.player.exocompat.fetchDashManifest
import com.naver.prismplayer.player.exocompat.fetchHlsManifest
import com.naver.prismplayer.utils.findStreamAndGroupIndex
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single

// filter에 해당하는 미디어이면 deviceMeta를 targetExtraKey로 extras에 추가합니다.
private fun applyDeviceMetaIfMatched(
    media: Media,
    filter: (Media) -> Boolean,
    deviceMetaProvider: Single<String>,
    targetExtraKey: String
): Single<Media> = if (filter(media)) {
    // An empty deviceMeta leaves the media unchanged, and an error from the provider also falls
    // back to the original media.
    deviceMetaProvider.map { deviceMeta ->
        if (deviceMeta.isEmpty()) {
            media
        } else {
            media.newBuilder()
                .withExtra(mapOf(targetExtraKey to deviceMeta))
                .build()
        }
    }.onErrorReturn { media }
} else {
    Single.just(media)
}

internal fun Media.loadDashManifest(): Single<Media> {
    // Media with non-empty pages skips any fetch.
    if (pages.isNullOrEmpty().not()) {
        return Single.just(this)
    }

    // Takes the first enabled DASH stream along with its group index, which createDashMedia uses
    // to place the result; with no such stream the media is returned unchanged.
    val (dashStream, index) = streamSets.findStreamAndGroupIndex { it.config.isEnabled && it.type == StreamType.DASH }
        ?: return Single.just(this)

    // DRM info is sent only for media that is neither live nor offline.
    return fetchDashManifest(
        dashStream.uri,
        if (isLive.not() && isOffline.not()) source.drmInfo else null,
        headers,
        dashStream.id
    )
        .map { (dashManifest, rawData) ->
            createDashMedia(this, dashManifest, dashStream, index, rawData)
        }
        .onErrorReturnItem(this)
        .subscribeIoObserveUi()
}

/**
 * Delegates to the media loader from the global Player2 config.
 */
fun MediaSource.loadDefault(
    param: MediaLoader.LoadParams = MediaLoader.LoadParams.DEFAULT
): Single<Media> = Player2.config().mediaLoader().load(this, param)

fun Media.loadHlsMasterPlaylist(): Single<Media> {
    if (pages.isNullOrEmpty().not()) {
        return Single.just(this)
    }
    // Same flow as the DASH loader, but for the first enabled HLS stream.
    val (hlsStream, index) = streamSets.findStreamAndGroupIndex { it.config.isEnabled && it.type == StreamType.HLS }
        ?: return Single.just(this)

    return fetchHlsManifest(
        hlsStream.uri,
        if (!isLive && !isOffline) source.drmInfo else null,
        headers,
        hlsStream.id
    )
        .map { (playlist, rawData) ->
            createHlsMedia(this, playlist, hlsStream, index, rawData)
        }
        .onErrorReturnItem(this)
        .subscribeIoObserveUi()
}

fun Media.loadManifest(): Single<Media> {
    if (pages.isNullOrEmpty().not()) {
        return Single.just(this)
    }

    // HLS wins when both are present: media with enabled HLS and DASH streams loads only the HLS
    // master playlist.
    return streamSets.findStreamAndGroupIndex { it.config.isEnabled && it.type == StreamType.HLS }
        ?.let { loadHlsMasterPlaylist() }
        ?: streamSets.findStreamAndGroupIndex { it.config.isEnabled && it.type == StreamType.DASH }
            ?.let { loadDashManifest() }
        ?: Single.just(this)
}
