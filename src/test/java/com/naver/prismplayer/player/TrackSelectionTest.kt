/*
 * Checks how createSource chooses start and default tracks from a Media's streams, and how
 * findTrack picks the nearest video track. It also checks that the adaptive track selection
 * factory keeps within a peak-bitrate limit. Video streams come from video(), so expected ids read
 * as heights, such as v720.
 */
package com.naver.prismplayer.player

import android.net.Uri
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackSelectionTest {
    /**
     * Builds a video stream whose id is v followed by the height, for example v720 for 720.
     */
    private fun video(resolution: Int, default: Boolean = false) =
        MediaStream(Uri.parse("http://h/$resolution.m3u8"), VideoTrack(id = "v$resolution", height = resolution, isDefault = default))

    /**
     * Returns the track id of the start stream for one HLS stream set at the given resolution,
     * with optional preselected tracks keyed by index.
     */
    private fun startOf(streams: List<MediaStream>, resolution: Int = 720, selected: Map<Int, String?> = emptyMap()) =
        createSource(Media(streamSets = listOf(StreamSet(streams, "0_HLS"))), selected, PlaybackParams(videoResolution = resolution))
            .startStream!!.trackId

    @Test
    fun startStreamFollowsResolutionRules() {
        val streams = listOf(video(0), video(360), video(720), video(1080))
        // 720 matches exactly; 480 falls back to 360, below it; without the 0 stream, 2160 gets
        // the highest, 1080; a preselected v1080 overrides the resolution; a default-marked 360
        // wins over 720.
        assertEquals("v720", startOf(streams))
        assertEquals("v360", startOf(streams, resolution = 480))
        assertEquals("v1080", startOf(streams.drop(1), resolution = 2160))
        assertEquals("v1080", startOf(streams, selected = mapOf(0 to "v1080")))
        assertEquals("v360", startOf(listOf(video(360, default = true), video(720))))
    }

    @Test
    fun defaultAudioTrackIsClosestTo128k() {
        val audios = listOf(64_000, 96_000, 192_000).map { MediaStream(Uri.parse("http://h/a$it"), AudioTrack(id = "a$it", bitrate = it)) }
        val source = createSource(Media(streamSets = listOf(StreamSet(listOf(video(720)) + audios, "0_HLS"))))
        // Index 0 gets the video and index 1 the audio. 96k is 32k away from 128k, against 64k
        // away for both 64k and 192k.
        assertEquals(mapOf(0 to "v720", 1 to "a96000"), source.selectedTrack)
    }

    @Test
    fun nearestVideoTrack() {
        val tracks = listOf(VideoTrack(id = "a", resolution = 480, bitrate = 1_000_000), VideoTrack(id = "b", resolution = 720, bitrate = 2_000_000))
        // 700 is nearer to 720 than to 480, so b is chosen. With resolution 0, 1.2M is nearer to
        // 1M, so a is chosen. With both values 0, no track is chosen.
        assertEquals("b", tracks.findTrack(700, 0)?.id)
        assertEquals("a", tracks.findTrack(0, 1_200_000)?.id)
        assertEquals(null, tracks.findTrack(0, 0))
    }

    @Test
    fun adaptiveSelectionKeepsUnderThePeakBitrate() {
        val group = com.google.android.exoplayer2.source.TrackGroup(
            *listOf(500_000, 2_000_000, 4_000_000).map { com.google.android.exoplayer2.Format.Builder().setPeakBitrate(it).build() }.toTypedArray()
        )
        val meter = com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(org.robolectric.RuntimeEnvironment.getApplication())
            .setInitialBitrateEstimate(100_000_000).build()
        // Builds a selection over three formats, with the given peak test as the bitrate filter.
        // The meter starts at a 100M estimate so that bandwidth does not cap the choice.
        fun selected(peak: Long) = com.naver.prismplayer.player.trackselection.createTrackSelectionFactory(PlaybackParams()) { _, bitrate, _ -> bitrate <= peak }
            .createTrackSelections(
                arrayOf(com.google.android.exoplayer2.trackselection.ExoTrackSelection.Definition(group, 0, 1, 2)), meter,
                com.google.android.exoplayer2.source.MediaSource.MediaPeriodId(Any()), com.google.android.exoplayer2.Timeline.EMPTY
            ).single()!!.run {
                // updateSelectedTrack makes the selection choose a track before selectedFormat is
                // read.
                updateSelectedTrack(0, 0, com.google.android.exoplayer2.C.TIME_UNSET, emptyList(), emptyArray())
                selectedFormat.bitrate
            }
        // With no limit, 4M is chosen; a 3M limit rules out 4M; a limit of 100 passes nothing, and
        // the lowest, 500k, is still selected.
        assertEquals(4_000_000, selected(Long.MAX_VALUE))
        assertEquals(2_000_000, selected(3_000_000))
        assertEquals(500_000, selected(100))
    }
}
