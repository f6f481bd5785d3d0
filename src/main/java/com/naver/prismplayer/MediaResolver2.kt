/*
 * Turns a URL media source into a playable Media2, and hands any other source type to
 * MediaLoader.fallback(). It builds a single audio or video stream from the source URL, attaches
 * title, poster, logo, DVR and cover details, and keeps the source's dimension and start position.
 * Live media, or media whose source needs a manifest, loads that manifest before it is emitted.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.createAudioStream
import com.naver.prismplayer.utils.createVideoStream
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

class MediaResolver2 : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (source !is UrlMediaSource) {
            return MediaLoader.fallback()
        }
        // A missing protection stays null rather than becoming an empty list, so streams get no
        // content protections.
        val protection = source.contentProtection()?.let { listOf(it) }
        val position = source.getInitialPosition()
        val streamSet = source.run {
            toStreamSets(
                   if (isAudioOnly())
                       createAudioStream(source.url(), 0, contentProtections = protection)
                   else
                       createVideoStream(source.url(), getResolution(), contentProtections = protection)
           )
        }
        val mediaDimension = source.getMediaDimension()
        val mediaMetadata = MediaMetadata(
            title = source.name(),
            posterUrl = source.thumbnail(),
            logoImage = source.logo()?.let { Uri.parse(it) },
            dvr = source.isLive() && source.isDvr())

        val coverInfo = CoverInfo(
            uri = source.coverUrl()?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })

        val media = Media2(
            streamSets = streamSet,
            metadata = mediaMetadata,
            coverInfo = coverInfo,
            dimension = mediaDimension,
            isLive = source.isLive(),
            initialPosition = position
        )

        // For example, a non-live source that needs no manifest emits the media at once, with no
        // further loading.
        return if (media.isLive() || source.needsManifest()) {
            media.loadManifest()
        } else {
            Single.just(media)
        }
    }
}
