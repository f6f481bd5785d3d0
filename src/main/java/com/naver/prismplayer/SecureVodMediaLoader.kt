/*
 * Builds media for VOD sources from the source's own fields and returns it at once as a single:
 * one stream at the source URL, with a video track named and sized from the source, marked
 * copy-protected.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

class SecureVodMediaLoader : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        // Non-VOD sources get the unsupported result.
        if (source !is VodSource) {
            return MediaLoader.unsupported()
        }
        // The stream carries a secure-VOD content protection with the source's license URL, and
        // the source name serves as both metadata id and title.
        source.let { vod ->
            return Media2(
                streamSets = toStreamSets(MediaStream(
                    uri = Uri.parse(vod.url()),
                    track = VideoTrack(id = vod.name(), height = vod.resolution()),
                    contentProtections = listOf(ContentProtection(drmType = DrmType.SECURE_VOD, licenseUrl = vod.licenseUrl()))
                )),
                metadata = MediaMetadata(id = vod.name(), title = vod.name(), mimeType = vod.mimeType()),
                dimension = MediaDimension(copyProtected = true)
            ).let { Single.just(it) }
        }
    }
}
