package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.player.quality.QualityTrack

enum class HlsPlaylistType { UNKNOWN, VIDEO, AUDIO, SUBTITLES }

typealias HlsMediaType = HlsPlaylistType

/** #EXT-X-PLAYLIST-TYPE of a media playlist; a VOD playlist ends with #EXT-X-ENDLIST. */
enum class HlsPlaybackType { VOD, EVENT }

/** Template of a media playlist built on the device: segment name format and #EXTINF lines. */
data class HlsTemplateInfo(val format: String?, val extInfos: List<String>?, val mediaSequence: Long = 0L)

/** A DASH SegmentTemplate as a media playlist: segment name format (%d for the number), durations (s), first number. */
data class HlsSegmentTemplate(val format: String?, val durations: List<Double>, val startNumber: Long)

/** The init segment of fMP4 segments (#EXT-X-MAP); [byteRange] runs from its offset (first) to its length (last). */
data class HlsInitSegment(val uri: String, val byteRange: LongRange?)

/** A media playlist of a variant group, keyed by its URL. */
data class HlsPlaylistRef(
    val uri: String, val trackType: QualityTrack, val type: HlsPlaylistType = HlsPlaylistType.UNKNOWN,
    val ext: HlsTemplateInfo? = null, val version: Int = 3,
    val language: String? = null, val groupId: String? = null,
    val playbackType: HlsPlaybackType = HlsPlaybackType.VOD, val mediaSequence: Long = 0L,
    val keyInfo: ContentProtection.KeyInfo? = null,
    val segmentTemplate: HlsSegmentTemplate? = null, val initSegmentInfo: HlsInitSegment? = null
)

/** A master playlist built on the device from its [variants]. */
data class HlsVariantGroup(
    val uri: String, val version: Int = 3, val variants: Map<String, HlsPlaylistRef>,
    val name: String? = null, val groupId: String? = null, val language: String? = null
) {
    val playlists get() = variants
}
