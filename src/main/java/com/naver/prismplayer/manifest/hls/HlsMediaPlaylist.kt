package com.naver.prismplayer.manifest.hls

import kotlin.math.ceil

/** A media playlist written on the device from [ref]'s template: one #EXTINF and segment per template duration. */
class HlsMediaPlaylist(val ref: HlsPlaylistRef?) {
    fun toBytes(): ByteArray? {
        val ext = ref?.ext ?: return null
        val format = ext.format ?: return null
        val infos = ext.extInfos.orEmpty()
        val target = infos.maxOfOrNull { ceil(it.substringBefore(',').toDoubleOrNull() ?: 0.0) }?.toInt() ?: 0
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:${ref.version}\n#EXT-X-TARGETDURATION:$target\n")
            append("#EXT-X-MEDIA-SEQUENCE:${ext.mediaSequence}\n#EXT-X-PLAYLIST-TYPE:VOD\n")
            infos.forEachIndexed { i, info -> append("#EXTINF:$info,\n${format.format(ext.mediaSequence + i)}\n") }
            append("#EXT-X-ENDLIST\n")
        }.toByteArray()
    }
}
