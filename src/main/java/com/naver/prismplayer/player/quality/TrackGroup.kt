package com.naver.prismplayer.player.quality

import com.naver.prismplayer.StreamType

/**
 * 트랙 그룹 정보
 * @param id 트랙 그룹의 고유 식별 id
 * @param tracks 속한 트랙 정보
 * @param isAvMixed audio,video가 mix되어 있는지 구분
 * @param isLowLatency 현재 스트림이 저지연인지 구분
 */
data class TrackGroup<T : QualityTrack>(
    val id: String,
    val tracks: List<T>,
    val isAvMixed: Boolean = false,
    val isLowLatency: Boolean = false,
    val protocol: StreamType = StreamType.UNKNOWN
) {

    /**
     * Computed once at construction, so later changes to the list behind tracks are not reflected.
     */
    val size = tracks.size
    val isEmpty = size == 0
    val isNotEmpty = size > 0

    fun getTrack(position: Int): T? {
        return tracks.getOrNull(position)
    }

    override fun toString(): String {
        // Writes one track per line, each ending in a newline; an empty group gives an empty
        // string.
        return tracks.fold(StringBuilder()) { builder, track -> builder.appendLine(track) }
            .toString()
    }

}
