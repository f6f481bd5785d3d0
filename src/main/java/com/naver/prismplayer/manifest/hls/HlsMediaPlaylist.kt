package com.naver.prismplayer.manifest.hls

import kotlin.math.ceil

/**
 * A media playlist written on the device from [ref]'s template (a play info's #EXTINF lines or an MPD's segment
 * template): its key, its init segment and one #EXTINF and segment per duration.
 */
class HlsMediaPlaylist(val ref: HlsPlaylistRef?) {
    fun toBytes(): ByteArray? {
        val ref = ref ?: return null
        val template = ref.segmentTemplate
        val format = template?.format ?: ref.ext?.format ?: return null
        val infos = template?.durations?.map { it.toString() } ?: ref.ext?.extInfos.orEmpty()
        val sequence = if (template != null) ref.mediaSequence else ref.ext?.mediaSequence ?: 0L
        val firstNumber = template?.startNumber ?: sequence
        val target = infos.maxOfOrNull { ceil(it.substringBefore(',').toDoubleOrNull() ?: 0.0) }?.toInt() ?: 0
        return buildString {
            append("#EXTM3U\n#EXT-X-VERSION:${ref.version}\n#EXT-X-TARGETDURATION:$target\n")
            append("#EXT-X-MEDIA-SEQUENCE:$sequence\n#EXT-X-PLAYLIST-TYPE:${ref.playbackType}\n")
            ref.keyInfo?.let { append("#EXT-X-KEY:METHOD=${it.method},URI=\"${it.uri}\"${it.iv?.let { iv -> ",IV=$iv" }.orEmpty()}\n") }
            ref.initSegmentInfo?.let { init ->
                append("#EXT-X-MAP:URI=\"${init.uri}\"${init.byteRange?.let { ",BYTERANGE=\"${it.last}@${it.first}\"" }.orEmpty()}\n")
            }
            infos.forEachIndexed { i, info -> append("#EXTINF:$info,\n${format.format(firstNumber + i)}\n") }
            if (ref.playbackType == HlsPlaybackType.VOD) append("#EXT-X-ENDLIST\n")
        }.toByteArray()
    }
}
