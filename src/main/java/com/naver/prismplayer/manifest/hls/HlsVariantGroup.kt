package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.player.quality.QualityTrack

enum class HlsMediaType { VIDEO, AUDIO, SUBTITLES }

/** Template of a media playlist built on the device: segment name format and #EXTINF lines. */
data class HlsTemplateInfo(val format: String?, val extInfos: List<String>?, val mediaSequence: Long = 0L)

/** A media playlist of a variant group, keyed by its URL. */
data class HlsPlaylistRef(val uri: String, val track: QualityTrack, val type: HlsMediaType, val ext: HlsTemplateInfo? = null, val version: Int = 3)

/** A master playlist built on the device from its [variants]. */
data class HlsVariantGroup(
    val uri: String, val version: Int = 3, val variants: Map<String, HlsPlaylistRef>,
    val name: String? = null, val groupId: String? = null, val language: String? = null
) {
    val playlists get() = variants
}
