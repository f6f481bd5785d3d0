/*
 * Turns a media source whose URL has a recognised stream type into a Media2 with one stream and
 * emits it immediately. URLs of unknown type get MediaLoader.unsupported() instead.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

internal class UriMediaResolver : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        if (StreamType.from(source.url) == StreamType.UNKNOWN) return MediaLoader.unsupported()
        val uri = Uri.parse(source.url)
        return Single.just(Media2(
                streamSets = toStreamSets(MediaStream(uri = uri, track = VideoTrack(id = source.id))),
                metadata = MediaMetadata(source.id, source.id, title = uri.lastPathSegment ?: "")
        ))
    }

}
