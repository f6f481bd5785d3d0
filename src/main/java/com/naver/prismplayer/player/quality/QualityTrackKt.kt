/*
 * Helpers that work on QualityTrack values. They build a placeholder AUTO track for a group and
 * log track lists. They also give each track kind an integer key, and the keys 0 to 2 in
 * createTrackIdMap line up with the trackType codes. The remaining helpers cap large quality
 * levels and turn text tracks into MediaText.
 */
package com.naver.prismplayer.player.quality

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.trackselection.TrackSelectionHelper
import com.naver.prismplayer.utils.LocaleInfo
import com.naver.prismplayer.utils.autoTrackName
import com.naver.prismplayer.utils.videoTrackName

private const val SCORE_MAX = 100

/**
 * Selection state 1 gives "[-]" and 2 gives "[X]"; any other value gives "[ ]".
 */
private fun Int.formatSelection(): String {
    return when (this) {
        1 -> "[-]"
        2 -> "[X]"
        else -> "[ ]"
    }
}

/**
 * The audio placeholder is marked as selected, while the video placeholder has zero size and zero
 * bitrate.
 */
fun createTrack(groupIndex: Int, isAudio: Boolean = false): QualityTrack =
    if (isAudio) {
        AudioTrack(name = autoTrackName(groupIndex, isAudio), bitrate = 0, id = "AUTO", isSelection = true)
    } else {
        VideoTrack(name = videoTrackName(groupIndex, 0, 0), height = 0, width = 0, bitrate = 0, id = "AUTO")
    }

/**
 * Track의 종류 구분
 */
internal val QualityTrack.trackType: Int
    get() = when (this) {
        is VideoTrack -> 0
        is AudioTrack -> 1
        is TextTrack -> 2
        else -> -1
    }

/**
 * 화질 조절 값 제어
 */
val Int.validQualityLevel: Int
    get() {
        return when {
            // Values above 150 are rounded down to a multiple of ten, so 157 becomes 150; 150
            // itself is kept.
            this > 150 -> (this - this % 10)
            else -> this
        }
    }

internal fun logTracks(list: List<QualityTrack>?, logTag: String, indent: String = " ", key: String = "") {
    // A null or empty list logs a single line ending in "[]"; otherwise each track goes on its own
    // indented line.
    if (list.isNullOrEmpty()) {
        Logger2.e(logTag, "$key " + indent + "[]")
    } else {
        Logger2.e(logTag, "$key [")
        list.forEach { Logger2.e(logTag, "$indent$it") }
        Logger2.e(logTag, "]")
    }
}

internal fun createTrackIdMap(
        videoTrackId: String?,
        audioTrackId: String?,
        textTrackId: String? = null,
        multiTrackId: String? = null
): Map<Int, String?> {
    // Key 3 holds the multi track id, which has no matching trackType code.
    return mapOf(
            0 to videoTrackId,
            1 to audioTrackId,
            2 to textTrackId,
            3 to multiTrackId
    )
}

/**
 * The id falls back to the raw track id when source() returns null, and language is normalized
 * only when it is present.
 */
internal fun TextTrack.toMediaText(): MediaText = MediaText(
    id = TrackSelectionHelper.desc(id).source() ?: id,
    null,
    language = language?.let { LocaleInfo.normalize(language) },
    label = label,
    trackType = kind
)

/**
 * Only tracks whose id descriptor has category -2 are kept.
 */
internal fun List<TextTrack>.toMediaTexts(): List<MediaText> = asSequence()
    .filter { TrackSelectionHelper.desc(it.id).category() == -2 }
    .map { it.toMediaText() }
    .toList()
