/*
 * Loads media sources through PlayerTesting.load, which returns a Result, with Player2.init run
 * before each test. The tests check that a live URL is expanded into HLS variant tracks from a
 * served master playlist, that clip ranges are checked against their bounds and against
 * seekability, and that a DRM source fills in the protection of its streams.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.PlayerTesting.url
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SourceLoaderTest {
    @Before
    fun setUp() = Player2.init(RuntimeEnvironment.getApplication())

    @Test
    fun liveUrlGetsHlsVariants() {
        val master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n" +
            "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\nhigh.m3u8\n"
        // Serves the master playlist from a local HTTP server, which is stopped in finally even
        // when an assertion fails.
        val server = PlayerTesting.serve(mapOf("/live.m3u8" to master))
        try {
            val media = PlayerTesting.load(UrlMediaSource("live", server.url("/live.m3u8"), live = true)).getOrThrow()
            val tracks = media.streams.map { it.track as VideoTrack }
            // An automatic track comes first, followed by one track per variant in the playlist's
            // order: 360, then 720.
            assertEquals(listOf(true, false, false), tracks.map { it.isAuto })
            assertEquals(listOf(360, 720), tracks.drop(1).map { it.resolution })
            // Variant URIs are resolved against the master playlist's URL.
            assertEquals(server.url("/high.m3u8"), media.streams.last().uri.toString())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun clippingRules() {
        // Reads the error code from a failed load.
        fun codeOf(source: MediaSource) = (PlayerTesting.load(source).exceptionOrNull() as PrismPlayerException).code
        assertEquals(ErrorCode.Player.Clip.START_EXCEEDS_END, codeOf(ClipRangeSource(MediaSource(PlayerTesting.tinyMp4), 500, 100)))
        val live = MediaSource(PlayerTesting.tinyMp4).overrideMedia { it.copy(isLive = true) }
        // A clip on live media fails as not seekable, even with a valid range.
        assertEquals(ErrorCode.Player.Clip.NOT_SEEKABLE, codeOf(ClipRangeSource(live, 0, 100)))
        assertEquals(MediaClip(100, 500), PlayerTesting.load(ClipRangeSource(MediaSource(PlayerTesting.tinyMp4), 100, 500)).getOrThrow().clip)
    }

    @Test
    fun drmTokenIsAppliedToProtectedStreams() {
        val stream = MediaStream(Uri.parse("http://h/v.mpd"), VideoTrack(id = "v"), contentProtections = listOf(ContentProtection(DrmType.WIDEVINE)))
        val base = MediaSourceWrapper(Media(streamSets = listOf(StreamSet(listOf(stream), "0_DASH"))))
        // On the Widevine protection, the license URL is set, and the token becomes both the
        // protection's token and an aegis-token request header.
        val media = PlayerTesting.load(DrmMediaSource(base, "tok", "http://license")).getOrThrow()
        assertEquals(
            listOf(ContentProtection(DrmType.WIDEVINE, "http://license", "tok", mapOf("aegis-token" to "tok"))),
            media.streams.single().contentProtections
        )
    }
}
