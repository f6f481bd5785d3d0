package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.player.quality.VideoTrack

/** The master playlist at [uri], written on the device: a variant per media playlist with its bitrate and size. */
class HlsMasterPlaylist(val uri: String, val name: String?, val groupId: String?, val language: String?) {
    fun toBytes(mediaPlaylists: List<HlsMediaPlaylist>): ByteArray? {
        val refs = mediaPlaylists.mapNotNull { it.ref }.takeIf { it.isNotEmpty() } ?: return null
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:${refs.first().version}\n")
            refs.forEach { ref ->
                val size = (ref.track as? VideoTrack)?.takeIf { it.width > 0 && it.height > 0 }?.let { ",RESOLUTION=${it.width}x${it.height}" }
                append("#EXT-X-STREAM-INF:BANDWIDTH=${ref.track.bitrate}${size.orEmpty()}\n${ref.uri}\n")
            }
        }.toByteArray()
    }
}
