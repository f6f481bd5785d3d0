/*
 * Converts a LocalMediaSource straight into Media2 by copying its tracks, dimension, position and
 * metadata, and other sources get notSupported. Live sources also go through loadManifest before
 * emitting, while on-demand media is emitted at once.
 */
package com.naver.prismplayer

import android.net.Uri
import io.reactivex.Single

/**
 * ### Local media loader
 * 단순히 LocalMediaSource => Media2 변환
 *
 */
class LocalMediaLoader : MediaLoader {

    override fun load(source: MediaSource, param: LoadParams): Single<Media2> {
        if (source !is LocalMediaSource) {
            return MediaLoader.notSupported()
        }
        val startPosition = source.initialPosition // 시작 위치
        val tracks = source.tracks.toList()
        val dimension = source.mediaDimension
        val id = source.id
        // The source id serves as both the id and the contentId.
        val contentId = source.id
        val description = source.description
        val title = source.title
        // Repeat counts only for live sources, so a repeating on-demand source is marked as not
        // repeated.
        val isRepeated = source.isLive && source.isRepeat

        val metadata = MediaMetadata(
                id = id,
                contentId = contentId,
                description = description,
                title = title,
                isRepeated = isRepeated)

        // A null or empty cover URL leaves the cover uri null instead of being parsed.
        val coverInfo = CoverInfo(
                uri = if (source.coverUrl.isNullOrEmpty()) null else Uri.parse(source.coverUrl)
        )

        val media = Media2(
                streamSets = tracks,
                metadata = metadata,
                coverInfo = coverInfo,
                dimension = dimension,
                initialPosition = startPosition,
                isLive = source.isLive
        )

        return if (source.isLive) {
            media.loadManifest()
        } else {
            Single.just(media)
        }
    }
}
