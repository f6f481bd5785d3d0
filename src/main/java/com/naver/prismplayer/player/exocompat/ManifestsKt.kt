/*
 * Turns a stream's manifest into one media stream per track. fetchHlsManifest and
 * fetchDashManifest download and parse the manifest inside a Single and emit the parsed object
 * with its raw bytes. createHlsMedia and createDashMedia then map the parsed formats to quality
 * tracks with toTrack and, through withTracks, replace one stream set of the media with an auto
 * stream plus one stream per track.
 */
package com.naver.prismplayer.player.exocompat

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DataSourceUtil
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.autoTrackName
import io.reactivex.Single
import java.io.ByteArrayInputStream

/**
 * Unset numeric fields (ExoPlayer uses -1) are clamped to 0, and a format without an id gets one
 * from its values, e.g. a 1280x720 video with no id becomes "video_1280_720".
 */
fun Format.toTrack(trackType: Int): QualityTrack? = when (trackType) {
    C.TRACK_TYPE_VIDEO -> VideoTrack(
        id = id ?: "video_${width}_$height", bitrate = bitrate.coerceAtLeast(0), width = width.coerceAtLeast(0),
        height = height.coerceAtLeast(0), frameRate = frameRate.coerceAtLeast(0f), mimeType = sampleMimeType ?: ""
    )
    C.TRACK_TYPE_AUDIO -> AudioTrack(
        id = id ?: "audio_${channelCount}_$bitrate", bitrate = bitrate.coerceAtLeast(0), language = language,
        channelCount = channelCount.coerceAtLeast(0), mimeType = sampleMimeType ?: ""
    )
    C.TRACK_TYPE_TEXT -> TextTrack(id ?: "text_$language", language, label, roleFlags)
    else -> null
}

/** Reads the whole resource at [uri] (file or HTTP). */
private fun download(uri: Uri, headers: Map<String, String>): ByteArray {
    val http = DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers)
    // The default data source reads local URIs itself and sends HTTP(S) to the http factory, so
    // the headers apply only to network reads.
    val dataSource = DefaultDataSource.Factory(Player2.config.context, http).createDataSource()
    return try {
        dataSource.open(DataSpec(uri))
        DataSourceUtil.readToEnd(dataSource)
    } finally {
        // Closing in finally releases the source even when open or read throws; close errors are
        // swallowed so the first exception propagates.
        DataSourceUtil.closeQuietly(dataSource)
    }
}

/** The HLS multivariant playlist at [uri] (a media playlist counts as one variant) and its bytes. */
fun fetchHlsManifest(uri: Uri, drmInfo: ContentProtection?, headers: Map<String, String>, streamId: String) =
    Single.fromCallable {
        // Download and parsing run only when the Single is subscribed, on the subscribing thread,
        // so it must be subscribed off the main thread.
        val raw = download(uri, headers)
        val playlist = HlsPlaylistParser().parse(uri, ByteArrayInputStream(raw))
        (playlist as? HlsMultivariantPlaylist
            ?: HlsMultivariantPlaylist.createSingleVariantMultivariantPlaylist(uri.toString())) to raw
    }

fun fetchDashManifest(uri: Uri, drmInfo: ContentProtection?, headers: Map<String, String>, streamId: String) =
    Single.fromCallable {
        val raw = download(uri, headers)
        DashManifestParser().parse(uri, ByteArrayInputStream(raw)) to raw
    }

/** Replaces the stream set at [groupIndex] by an auto stream of [stream] followed by one stream per track. */
private fun Media.withTracks(stream: MediaStream, groupIndex: Int, tracks: List<Pair<Uri, QualityTrack>>): Media {
    val auto = stream.copy(track = VideoTrack(id = autoTrackName(groupIndex), auto = true, mimeType = stream.track.mimeType))
    // Each track's stream copies the original with the track's uri, track and id; the new set
    // keeps the id of the set it replaces.
    val set = StreamSet(listOf(auto) + tracks.map { (uri, track) -> stream.copy(uri = uri, track = track, id = track.id) }, streamSets[groupIndex].id)
    return newBuilder().streamSets(streamSets.toMutableList().also { it[groupIndex] = set }).build()
}

fun createHlsMedia(media: Media, playlist: HlsMultivariantPlaylist, stream: MediaStream, groupIndex: Int, raw: ByteArray) =
    media.withTracks(stream, groupIndex, playlist.variants.mapNotNull { v -> v.format.toTrack(C.TRACK_TYPE_VIDEO)?.let { v.url to it } })

/**
 * Only the first period is read; audio and text representations become audio and text tracks too,
 * and every stream keeps the manifest uri.
 */
fun createDashMedia(media: Media, manifest: DashManifest, stream: MediaStream, groupIndex: Int, raw: ByteArray) =
    media.withTracks(stream, groupIndex, manifest.getPeriod(0).adaptationSets.flatMap { set ->
        set.representations.mapNotNull { rep -> rep.format.toTrack(set.type)?.let { stream.uri to it } }
    })
