/*
 * Downloads an HLS stream into the cache for preloading, limited to a time window. The factory
 * turns a PreloadSource into a MediaItem whose clipping range holds that window. SegmentDownloader
 * then parses the playlist and calls getSegments, which expands a multivariant playlist into its
 * media playlists and fetches each one. For each media playlist it builds specs for encryption
 * keys, init segments and media segments, and filterSegments trims the .ts entries to the window.
 */
package com.naver.exoplayer.preloader.downloader

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.UriUtil
import com.google.android.exoplayer2.util.Util
import com.naver.exoplayer.preloader.CacheKeys
import com.naver.exoplayer.preloader.CommonDialog
import com.naver.exoplayer.preloader.PreloadSource
import java.io.IOException
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executor

/**
 * An HLS [SegmentDownloader].
 * Every requested [DataSpec] is keyed with the media id of the [MediaItem],
 * and `.ts` segments are limited to the clipping range of the [MediaItem].
 */
class HlsPlaylistDownloader private constructor(
    private val mediaItem: MediaItem,
    cacheDataSourceFactory: CacheDataSource.Factory,
    executor: Executor
) : SegmentDownloader<HlsPlaylist>(
    mediaItem,
    HlsPlaylistParser(),
    cacheDataSourceFactory,
    executor
) {

    /**
     * Factory for [HlsPlaylistDownloader].
     * Uses [CommonDialog.DEFAULT] executor by default.
     */
    companion object Factory {
        fun create(source: PreloadSource, executor: Executor = CommonDialog.DEFAULT.get()): HlsPlaylistDownloader {
            val clipStartMs = source.startPositionMs
            // TIME_END_OF_SOURCE means the clip has no end. Otherwise the end is start plus
            // duration, e.g. start 10000 ms and duration 5000 ms gives an end of 15000 ms.
            val clipEndMs = if (source.durationMs == C.TIME_END_OF_SOURCE) C.TIME_END_OF_SOURCE else clipStartMs + source.durationMs
            val mediaItem = MediaItem.Builder()
                .setUri(source.url)
                .setMediaId(source.id)
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(clipStartMs)
                        .setEndPositionMs(clipEndMs)
                        .build()
                )
                .build()
            return HlsPlaylistDownloader(
                mediaItem,
                source.cacheDataSourceFactory,
                executor
            )
        }
    }

    private fun addPlaylistUrls(mediaPlaylistUrls: List<Uri>, out: MutableList<DataSpec>) {
        mediaPlaylistUrls.forEach {
            out.add(buildPlaylistSpec(it))
        }
    }

    /**
     * Adds the fetch of the key for an encrypted segment only the first time its resolved URI is
     * seen, then the segment itself with its byte range. Both entries carry the segment's absolute
     * start time, which is the playlist start plus the segment's relative offset.
     */
    private fun addSegment(
        mediaPlaylist: HlsMediaPlaylist,
        segment: HlsMediaPlaylist.Segment,
        seenEncryptionKeyUris: HashSet<Uri>,
        out: MutableList<Segment>
    ) {
        val baseUri = mediaPlaylist.baseUri
        val segmentStartTimeUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs
        val encryptionKeyUri = segment.fullSegmentEncryptionKeyUri
        if (encryptionKeyUri != null) {
            val keyUri = UriUtil.resolveToUri(baseUri, encryptionKeyUri)
            if (seenEncryptionKeyUris.add(keyUri)) {
                out.add(Segment(segmentStartTimeUs, buildPlaylistSpec(keyUri)))
            }
        }
        val segmentUri = UriUtil.resolveToUri(baseUri, segment.url)
        val segmentDataSpec = DataSpec.Builder()
            .setUri(segmentUri)
            .setPosition(segment.byteRangeOffset)
            .setLength(segment.byteRangeLength)
            .setKey(CacheKeys.cacheKey(segmentUri, mediaItem.mediaId))
            .build()
        out.add(Segment(segmentStartTimeUs, segmentDataSpec))
    }

    /**
     * Expects segments in start-time order. Non-.ts entries such as keys and init segments pass
     * through. The first .ts segment that starts strictly after the clip start is kept, together
     * with the .ts segment just before it. Later ones are kept while they start before the clip
     * end. The loop stops at the first one that does not, and this also drops any non-.ts entries
     * after it. If no .ts segment starts after the clip start, no .ts segment is kept.
     */
    private fun filterSegments(segments: List<Segment>): List<Segment> {
        val clippingConfiguration = mediaItem.clippingConfiguration
        val clipStartUs = Util.msToUs(clippingConfiguration.startPositionMs)
        // -1 when the clip has no end
        val clipDurationUs = clippingConfiguration.endPositionMs.let { endMs ->
            if (endMs == C.TIME_END_OF_SOURCE) {
                -1L
            } else {
                // Holds the duration rather than the end, e.g. a clip of 10000 to 15000 ms gives
                // 5,000,000 µs.
                Util.msToUs(endMs - clippingConfiguration.startPositionMs)
            }
        }

        var segmentsForInclude = mutableListOf<Segment>()
        var hasSegmentInIncluded = false
        var previousSegment: Segment? = null
        var segmentIndex = 0
        // Example: .ts starts at 0, 4, 8 and 12 s with a clip of 5 to 11 s. Segments 0 and 4 are
        // passed over. 8 is after 5, so 4 and 8 are kept. 12 is not before 11, so the loop stops
        // there.
        while (segmentIndex < segments.size) {
            val segment = segments[segmentIndex]

            if (segment.dataSpec.uri.path?.lowercase(Locale.US)?.endsWith(".ts") != true) {
                // Add segments without checking extension if it's irregular segment file.
                segmentsForInclude.add(segment)
            } else if (!hasSegmentInIncluded) {
                // Find the first segment that starts after the clip start.
                // | x         | o   r   r   |
                if (clipStartUs < segment.startTimeUs) {
                    // previousSegment is the last .ts segment that does not start after the clip
                    // start, so it holds the clip start.
                    if (previousSegment != null) {
                        // Also include the preceding segment.
                        segmentsForInclude.add(previousSegment)
                    }
                    segmentsForInclude.add(segment)
                    hasSegmentInIncluded = true
                }
                previousSegment = segment
            } else {
                // Keep the segments that start before the clip end.
                // | o   r   r   | x         |
                val clipEndUs = clipStartUs + clipDurationUs
                if (clipDurationUs == -1L || clipEndUs > segment.startTimeUs) {
                    segmentsForInclude.add(segment)
                } else {
                    break
                }
            }
            segmentIndex++
        }
        return segmentsForInclude
    }

    /**
     * Requests the whole resource from offset 0 with an unset length and allows gzip. It is keyed
     * by the media id and is used for playlists and encryption keys.
     */
    private fun buildPlaylistSpec(uri: Uri) = DataSpec.Builder()
        .setUri(uri)
        .setPosition(0)
        .setLength(C.LENGTH_UNSET.toLong())
        .setKey(CacheKeys.cacheKey(uri, mediaItem.mediaId))
        .setFlags(DataSpec.FLAG_ALLOW_GZIP)
        .build()

    @Throws(IOException::class, InterruptedException::class)
    override fun getSegments(dataSource: DataSource, playlist: HlsPlaylist, removing: Boolean): List<Segment> {
        val mediaPlaylistDataSpecs = mutableListOf<DataSpec>()
        if (playlist is HlsMultivariantPlaylist) {
            addPlaylistUrls(playlist.mediaPlaylistUrls, mediaPlaylistDataSpecs)
        } else {
            // A plain media playlist is requested again through its baseUri, so it is handled like
            // a playlist listed by a multivariant one.
            mediaPlaylistDataSpecs.add(buildPlaylistSpec(Uri.parse(playlist.baseUri)))
        }

        val segments = mutableListOf<Segment>()
        // This set is shared by all media playlists, so a key used by several variants is listed
        // only once.
        val seenEncryptionKeyUris = HashSet<Uri>()
        for (mediaPlaylistDataSpec in mediaPlaylistDataSpecs) {
            // The playlist is added as a segment at time 0 before it is fetched, so its entry
            // stays in the list even when the fetch fails while removing.
            segments.add(Segment(0, mediaPlaylistDataSpec))
            val mediaPlaylist: HlsMediaPlaylist
            try {
                mediaPlaylist = getManifest(dataSource, mediaPlaylistDataSpec, removing) as HlsMediaPlaylist
            } catch (e: IOException) {
                // Ignore failures when removing.
                if (!removing) {
                    throw e
                }
                // When removing, a playlist that cannot be read adds only its own entry.
                continue
            }

            var lastInitSegment: HlsMediaPlaylist.Segment? = null
            val playlistSegments = mutableListOf<Segment>()
            for (segment in mediaPlaylist.segments) {
                val initSegment = segment.initializationSegment
                // An init segment is added only when it differs from the previous one, so a run of
                // segments that share it lists it once.
                if (initSegment != null && initSegment != lastInitSegment) {
                    addSegment(mediaPlaylist, initSegment, seenEncryptionKeyUris, playlistSegments)
                    lastInitSegment = initSegment
                }
                addSegment(mediaPlaylist, segment, seenEncryptionKeyUris, playlistSegments)
            }
            // Filtering runs once per media playlist, so each variant is clipped by its own
            // segment times.
            segments.addAll(filterSegments(playlistSegments))
        }

        return segments
    }
}
