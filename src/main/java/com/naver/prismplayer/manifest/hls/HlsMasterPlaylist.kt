package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.player.quality.VideoTrack

/**
 * The master playlist at [uri], written on the device: an audio rendition (its group and language) per grouped audio
 * playlist, a variant per other media playlist with its bitrate, size and the first audio group.
 */
class HlsMasterPlaylist(val uri: String, val name: String?, val groupId: String?, val language: String?) {
    fun toBytes(mediaPlaylists: List<HlsMediaPlaylist>): ByteArray? {
        val refs = mediaPlaylists.mapNotNull { it.ref }.takeIf { it.isNotEmpty() } ?: return null
        val (audios, others) = refs.partition { it.type == HlsPlaylistType.AUDIO && it.groupId != null }
        val audioGroup = audios.firstOrNull()?.groupId?.takeIf { others.isNotEmpty() }
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:${refs.first().version}\n")
            if (audioGroup != null) audios.forEach {
                append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"${it.groupId}\",LANGUAGE=\"${it.language}\",NAME=\"${it.language}\",URI=\"${it.uri}\"\n")
            }
            (if (audioGroup != null) others else refs).forEach { ref ->
                val size = (ref.trackType as? VideoTrack)?.takeIf { it.width > 0 && it.height > 0 }?.let { ",RESOLUTION=${it.width}x${it.height}" }
                append("#EXT-X-STREAM-INF:BANDWIDTH=${ref.trackType.bitrate}${size.orEmpty()}${audioGroup?.let { ",AUDIO=\"$it\"" }.orEmpty()}\n${ref.uri}\n")
            }
        }.toByteArray()
    }
}
