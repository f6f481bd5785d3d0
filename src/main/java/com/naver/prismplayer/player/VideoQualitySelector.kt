/*
 * Picks a video track or media stream for a requested resolution and estimates a bandwidth and a
 * width for a resolution from a list of legacy tracks. Every selector tries an exact resolution
 * match first and then falls back to a nearby one, and the legacy and stream selectors treat
 * resolution 0 as an auto track. selectStream hands its last fallback to findStream.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.LegacyVideoTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoTrack
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object VideoQualitySelector {
    internal enum class SelectionStrategy {
        AUTO_HIGH,
        DEFAULT_HIGH
    }

    @Deprecated(
        message = "use findVideoTrack",
        replaceWith = ReplaceWith(
            "findVideoTrack(videoTrack, resolution, fallbackResolution) ",
            "com.naver.prismplayer.player.quality.VideoQuality"
        )
    )
    @JvmOverloads
    @JvmStatic
    fun findVideoQuality(
        videoQualityList: List<LegacyVideoTrack>,
        resolution: Int,
        defaultResolution: Int = 720
    ): LegacyVideoTrack {
        // Fallback order is exact match, then the resolution-0 track, then defaultResolution, then
        // the largest track at or below it, then the smallest at or above it; e.g. tracks 360, 480
        // and 1080 with resolution 540 and no 0 yield 480.
        var selectedTrack: LegacyVideoTrack? =
            videoQualityList.firstOrNull { it.resolution == resolution }

        if (selectedTrack == null) {
            selectedTrack = videoQualityList.firstOrNull { it.resolution == 0 }
        }

        if (selectedTrack == null) {
            selectedTrack = videoQualityList.firstOrNull { it.resolution == defaultResolution }
        }

        if (selectedTrack == null) {
            // defaultResolution 이하에서 제일 큰것
            selectedTrack = videoQualityList.filter { it.resolution <= defaultResolution }
                .maxByOrNull { it.resolution }
        }

        if (selectedTrack == null) {
            // defaultResolution 이상에서 제일 작은것
            selectedTrack = videoQualityList.filter { it.resolution >= defaultResolution }
                .minByOrNull { it.resolution }
        }

        // Any non-empty list yields a track, since every resolution is either at or below or at or
        // above the default; an empty list throws here.
        return selectedTrack!!
    }

    @JvmOverloads
    @JvmStatic
    fun findVideoTrack2(
        videoTrackGroups: List<TrackGroup<VideoTrack>>,
        resolution: Int,
        fallbackResolution: Int = 720
    ): VideoTrack? {
        // Groups are searched in order and the first group holding any track wins, so later groups
        // matter only when earlier ones are empty. The fallback is the track closest to
        // fallbackResolution, with ties going to the first one; e.g. 480 and 1080 against 720
        // differ by 240 and 360, giving 480.
        for (group in videoTrackGroups) {
            val selectedTrack = group.tracks.firstOrNull { it.resolution == resolution }
                ?: group.tracks.minByOrNull { abs(it.resolution - fallbackResolution) }

            if (selectedTrack != null) {
                return selectedTrack
            }
        }
        return null
    }

    @JvmOverloads
    @JvmStatic
    fun findVideoTrackWithName(
        videoTrackGroups: List<TrackGroup<VideoTrack>>,
        resolution: Int,
        fallbackResolution: Int = 720
    ): Pair<VideoTrack?, String?> {
        // Uses the same selection as findVideoTrack2 and also returns the id of the group the
        // track came from, or null for both when no group has tracks.
        for (group in videoTrackGroups) {
            val selectedTrack = group.tracks.firstOrNull { it.resolution == resolution }
                ?: group.tracks.minByOrNull { abs(it.resolution - fallbackResolution) }

            if (selectedTrack != null) {
                return selectedTrack to group.id
            }
        }
        return null to null
    }

    internal fun estimateBandwidth(videoQualities: List<LegacyVideoTrack>, resolution: Int): Int {
        // Resolution 0 or a very large resolution gets Int.MAX_VALUE, meaning no bound.
        if (resolution == 0 || resolution >= 1073741823) {
            return Int.MAX_VALUE
        }

        // Takes the two lowest positive bandwidths among tracks at or above the resolution.
        val candidates = videoQualities.filter { it.resolution >= resolution }
            .filter { it.bandwidth > 0.0 }
            .sortedBy { it.bandwidth }
            .take(2)

        return when (candidates.size) {
            // Averages the two after scaling by 1000; e.g. 1.2 and 2.0 give 1200 and 2000, then
            // 1600.
            2 -> {
                val lower = (candidates[0].bandwidth * 1000.0).toInt()
                val higher = (candidates[1].bandwidth * 1000.0).toInt()
                (lower + higher) / 2
            }
            // With one candidate it adds half again; e.g. 2.0 gives 3000.
            1->{
                (candidates[0].bandwidth * 1000.0 * 1.5).toInt()
            }
            else -> {
                Int.MAX_VALUE
            }
        }

    }

    internal fun getWidthForResolution(videoQualities: List<LegacyVideoTrack>, resolution: Int): Int {
        if (resolution == 0 || resolution >= 1073741823) {
            return Int.MAX_VALUE
        }

        if (videoQualities.isEmpty()) {
            return Int.MAX_VALUE
        }

        // Nearest track by resolution, taken as its longer side and its shorter side.
        val standard = videoQualities.minByOrNull {
            abs(it.resolution - resolution)
        }!!.let { max(it.width, it.height) to min(it.width, it.height) }

        return standard.first.let {
            if (standard.second <= 0) return Int.MAX_VALUE
            // Scales the longer side by resolution over the shorter side; e.g. 1280x720 at 480
            // gives 853.
            it * resolution / standard.second
        }.let {
            // Replaces the last digit with 9, so 853 becomes 859 and 850 also becomes 859.
            val dig = it % 10
            it - dig + 9
        }
    }

    /**
     * 요청한 해상도에 매칭되는 [MediaStream]을 찾아 반환합니다.
     * - [preferredResolution]과 정확히 일치하는 트랙을 우선 반환.
     * - 일치하는 트랙이 없는 경우:
     *   - [SelectionStrategy.AUTO_HIGH] 정책이면 해상도 0(오토)를 먼저 찾고, 없으면 [defaultResolution]로 재탐색.
     *   - 그 외 정책이면 [defaultResolution]를 기준으로 탐색.
     * - 최종적으로 동일 해상도가 없으면 기준 이하에서 가장 큰 트랙을, 그것도 없으면 기준 이상에서 가장 작은 트랙을 반환합니다.
     */
    internal fun selectStream(
        streams: List<MediaStream>,
        preferredResolution: Int,
        selectionPolicy: SelectionStrategy = SelectionStrategy.AUTO_HIGH,
        defaultResolution: Int = 720
    ): MediaStream {
        // Only streams whose track is a VideoTrack can match here.
        return streams.firstOrNull { (it.track as? VideoTrack)?.resolution == preferredResolution }
            ?: when (selectionPolicy) {
                // Only AUTO_HIGH takes the resolution-0 stream; DEFAULT_HIGH goes straight to
                // defaultResolution.
                SelectionStrategy.AUTO_HIGH -> streams.firstOrNull { (it.track as? VideoTrack)?.resolution == 0 }
                else -> null
            }
            ?: findStream(streams, defaultResolution)
    }

    private fun findStream(
        streams: List<MediaStream>,
        resolution: Int
    ): MediaStream {
        // Compares videoQuality.resolution rather than the track's, and an empty list throws at
        // the final step.
        return streams.firstOrNull { it.videoQuality.resolution == resolution }
            ?: streams.filter { it.videoQuality.resolution <= resolution }
                .maxByOrNull { it.videoQuality.resolution }
            ?: streams.filter { it.videoQuality.resolution >= resolution }
                .minByOrNull { it.videoQuality.resolution }!!
    }
}
