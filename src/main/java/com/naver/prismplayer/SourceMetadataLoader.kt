/*
 * Decorates another MediaLoader so that images named on the MediaSource replace the loaded Media's
 * cover header, logo and on-air image. Each replacement falls back to the Media's own value when
 * the source gives none.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.addUrlParameters
import com.naver.prismplayer.utils.toUri
import io.reactivex.Single

class SourceMetadataLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media> {
        // For an OverrideMediaSource, the base result passes through with no image replacement.
        return if (source is OverrideMediaSource) {
            baseLoader.load(source, param)
        } else {
            with(baseLoader.load(source, param)) {
                map { media ->
                    val header: Uri = source.posterHeader
                            ?.toUri()
                            ?.addUrlParameters()
                            ?: media.cover.header

                    val logo = source.logoImage
                            ?.toUri()
                            ?: media.metadata.logoImage

                    val onAir = source.onAirImage
                            ?.toUri()
                            ?: media.metadata.onAirImage

                    // edit() builds a new Media, and copy keeps every other cover and metadata
                    // field unchanged.
                    media.edit()
                            .cover(media.cover.copy(header = header))
                            .metadata(media.metadata.copy(logoImage = logo, onAirImage = onAir))
                            .build()
                }
            }
        }
    }
}
