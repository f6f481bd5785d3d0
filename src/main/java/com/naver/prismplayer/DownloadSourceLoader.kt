/*
 * Turns a DownloadMediaSource into Media built from its download metadata, pointing at the stored
 * file or else the source URL. When a base source exists, it is loaded through the base loader
 * without refresh. That loaded media is merged so the offline metadata, dimension and an on-disk
 * cover override it. Any other source type fails with an error.
 */
package com.naver.prismplayer

import androidx.core.net.toFile
import com.naver.prismplayer.offline.DownloadType
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.UriUtils
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

class DownloadSourceLoader : MediaLoader {
    override fun load(source: MediaSource, param: LoadParams): Single<Media> {
        if (source !is DownloadMediaSource) {
            return MediaLoader.error("'${source::class.java.simpleName}' is not supported. Use 'DownloadSource' only.")
        }
        val offlineMedia = buildOfflineMedia(source)
        val baseSource = source.baseSource
        if (baseSource != null) {

            // A failure of the base load is replaced by the offline media, so mergeMedia then gets
            // the same object twice and returns it unchanged.
            return source.baseLoader.load(baseSource, param.copy(refresh = false))
                    .onErrorReturn { offlineMedia }
                    .map { media -> mergeMedia(media, offlineMedia) }
        }
        return Single.just(offlineMedia)
    }

    private fun buildOfflineMedia(source: DownloadMediaSource): Media {
        val meta = source.downloadMeta
        // Without metadata the quality falls back to 0 and the track index to -1.
        val quality = meta?.quality ?: 0
        // A downloaded file takes precedence over the source URL.
        val offlineUri = meta?.file?.let { UriUtils.fileToUri(it) }
                ?: UriUtils.stringToUri(source.url)
        // Only AUDIO_CLOUD yields an audio track; any other type, or no metadata at all, yields a
        // video track.
        val qualityTrack = when (meta?.type) {
            DownloadType.AUDIO_CLOUD -> AudioTrack(source.name ?: "", trackIndex = meta?.trackIndex ?: -1)
            else -> VideoTrack(source.name ?: "", quality = quality)
        }
        val header = meta?.headers
        val streamSets =
            toStreamSets(MediaStream(offlineUri, qualityTrack, header))

        return Media(
            streamSets = streamSets,
            extras = meta?.extras ?: emptyMap(),
            metadata = MediaMetadata(title = source.name, album = source.name, artist = source.description),
            coverInfo = CoverInfo(uri = meta?.uri),
            dimension = MediaDimension()
        )
    }

    private fun mergeMedia(baseMedia: Media, offlineMedia: Media): Media {
        // Equal inputs happen on the error fallback, where nothing needs merging.
        if (baseMedia == offlineMedia) return baseMedia
        val builder = baseMedia.toBuilder()
        builder.metadata(offlineMedia.metadata)
        builder.mediaDimension(offlineMedia.dimension)
        val coverUri = offlineMedia.coverInfo.uri

        // 로컬 파일 체크
        if (coverUri != null &&
                coverUri.scheme == "file" &&
                coverUri.toFile().exists()) {
            // Only the cover URI is swapped, keeping the other base cover fields, and only when it
            // names an existing local file.
            builder.coverInfo(baseMedia.coverInfo.copy(uri = coverUri))
        }
        return builder.build()
    }

    companion object {
        private const val TAG = "DownloadSourceLoader"
    }
}
