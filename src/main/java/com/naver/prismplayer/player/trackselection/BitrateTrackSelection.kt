/*
 * Picks the track whose declared bitrate is nearest a fixed target, instead of adapting to
 * bandwidth or buffer. The Factory gives every definition's selection the same target. Each
 * selection computes its index when built and recomputes it in updateSelectedTrack. The group's
 * formats and the target do not change, so the result stays the same.
 */
package com.naver.prismplayer.player.trackselection

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.BaseTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil
import com.google.android.exoplayer2.upstream.BandwidthMeter
import kotlin.math.abs

class BitrateTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    private val bitrate: Int
) : BaseTrackSelection(group, *tracks) {

    /**
     * Set while the object is built. The superclass constructor has already run, so getFormat can
     * read the group's formats here.
     */
    private var selectedIndex: Int = findClosestIndex()

    /**
     * Scans every track and keeps the smallest absolute bitrate gap. Only a strictly smaller gap
     * replaces the best, so on a tie the earlier track wins. Example: bitrates 500000, 1000000 and
     * 2000000 with a target of 800000 give gaps of 300000, 200000 and 1200000, so index 1 is
     * chosen. If length is 0, it returns 0.
     */
    private fun findClosestIndex(): Int {
        var index = 0
        var minDiff = Int.MAX_VALUE
        for (i in 0 until length) {
            val format = getFormat(i)
            val diff = abs(format.bitrate - bitrate)
            if (diff < minDiff) {
                minDiff = diff
                index = i
            }
        }
        return index
    }

    override fun getSelectionData(): Any? = null

    override fun getSelectionReason(): Int = 2

    /**
     * 선택된 트랙의 인덱스 번호
     */
    override fun getSelectedIndex(): Int = selectedIndex

    /**
     * Ignores position, buffer, queue and iterators and simply repeats the nearest-bitrate search.
     */
    override fun updateSelectedTrack(playbackPositionUs: Long, bufferedDurationUs: Long, availableDurationUs: Long, queue: MutableList<out MediaChunk>, mediaChunkIterators: Array<out MediaChunkIterator>) {
        selectedIndex = findClosestIndex()
    }


    class Factory(
        private val bitrate: Int
    ) : ExoTrackSelection.Factory {
        /**
         * Creates a [BitrateTrackSelection] for each of the given definitions.
         *
         * @param definitions The track selection definitions.
         * @param bandwidthMeter A `BandwidthMeter`.
         * @param mediaPeriodId The `MediaPeriodId` of the period.
         * @param timeline The `Timeline` in which the selections will be used.
         * @return An array containing the new track selections.
         */
        override fun createTrackSelections(
            definitions: Array<out ExoTrackSelection.Definition>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ): Array<ExoTrackSelection> {
            // Each selection the helper asks for gets this factory's single target bitrate. The !!
            // assumes the definition passed in is never null.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions) { definition ->
                BitrateTrackSelection(
                    definition!!.group,
                    definition.tracks, bitrate
                )
            }
        }
    }
}
