package com.naver.prismplayer.player.quality

/** A progressive (download) file of one resolution; [token] signs its URI. */
class ResolutionTrack(id: String, bitrate: Int, val resolution: Int, val token: String? = null, mimeType: String = "") :
    QualityTrack(id, bitrate, mimeType, false) {
    override fun toBuilder() = Builder(id) { ResolutionTrack(it, bitrate, resolution, token, mimeType) }
}
