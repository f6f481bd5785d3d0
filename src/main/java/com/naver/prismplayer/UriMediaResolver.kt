package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

internal class UriMediaResolver : MediaLoader {
    override fun resolve(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        // Unknown stream types are rejected before parsing.
        if (StreamType.from(source.url) == StreamType.UNKNOWN) return MediaLoader.unsupported()
        val uri = Uri.parse(source.url)
        // The source id fills both leading metadata fields; name is empty when the URI has no last
        // path segment.
        return Single.just(Media2(
                streams = MediaStream(uri = uri, mediaTrack = VideoTrack(id = source.id)).toStreamSets(),
                mediaMetadata = MediaMetadata(source.id, source.id, name = uri.lastPathSegment ?: "")
        ))
    }

}
