/*
 * Tests the live playback path against the stub live server. `playInfo` fetches play-info JSON
 * from the stub and parses it. `mediaOf` and `liveContentProtectionOf` turn parsed data into media
 * and protection values, and the player drives a `LiveCloudProvider` from it. Changing a
 * broadcast's fields on the server between polls is how the tests make the provider report new
 * status and traffic. `setUp` starts the stubs and inits `Player2` before claiming focus, because
 * the player is taken from that focus. `tearDown` releases it and resets `PlayerFocus2` so each
 * test claims a fresh player.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.LiveSource
import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.liveContentProtectionOf
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.player.peakBitrate
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LiveCloudTest {
    private lateinit var focus: PlayerFocus
    private lateinit var player: Player2
    /**
     * A getter rather than a stored value, so every use asks `StubServers` for the current live
     * stub.
     */
    private val server get() = StubServers.live()

    @Before
    fun setUp() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        focus = PlayerFocus.claimFocus(100)
        player = focus.player!!
    }

    @After
    fun tearDown() {
        focus.release()
        PlayerFocus2.reset()
    }

    /**
     * Reads the stub's play-info for broadcast `id` and parses it; the `!!` makes a parse that
     * yields null fail the test at once.
     */
    private fun playInfo(id: Long) = Live.playInfoOf(URL("${server.baseUrl}livecloud/lives/v2/$id/play-info").readText())!!

    @Test
    fun playerPollsItsLiveProviderAndHandsOnStatusAndTraffic() {
        val broadcast = server.addBroadcast(71, "On air", "ONAIR", false)
        val statuses = mutableListOf<String>()
        player.addEventListener(object : PlayerListener {
            // Records "previous>current", so the later assertion checks both the status reached
            // and the one it left.
            override fun onLiveStatusChanged(status: LiveStatus, previousStatus: LiveStatus?) { statuses += "$previousStatus>$status" }
        })
        player.registerAnalyticsListener(object : AnalyticsListener2 {
            override fun onLiveStatusChanged(eventSnippet: EventSnippet2) { statuses += "analytics" }
        })
        // Set before `load`, so the load runs with these params.
        player.playbackParams = PlaybackParams()
        player.load(LiveSource(playInfo(71)))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
        assertTrue(player.isLive)
        assertEquals("On air", player.media!!.metadata.title)
        assertTrue(player.liveProvider is LiveCloudProvider)
        // the factory's provider polls every 5 s; its next answer ends the live and throttles it
        broadcast.playableStatus = "FORCE_LOW_RESOLUTION"
        // The throttling value is expected to come back as the player's `peakBitrate`, 400000.
        broadcast.trafficThrottling = 400_000
        broadcast.status = "END"
        // Two entries are awaited: one from the player listener and one from the analytics
        // listener.
        PlayerTesting.await { statuses.size == 2 }
        // Sorted because the test does not rely on which of the two listeners hears the change
        // first; "STARTED>ENDED" shows the END status moved the live out of STARTED.
        assertEquals(listOf("STARTED>ENDED", "analytics"), statuses.sorted())
        assertEquals(400_000L, player.peakBitrate)
    }

    @Test
    fun trafficStrategyRunsOnChangesOnly() {
        server.addBroadcast(72, "Traffic", "ONAIR", false)
        player.load(LiveSource(playInfo(72)))
        // Waits for media, so the traffic calls below act on a loaded live.
        PlayerTesting.await { player.media != null }
        val calls = mutableListOf<String>()
        val strategy = object : LiveTrafficStrategy {
            override fun onBackToNormal(player: Player2) { calls += "normal" }
            override fun onThrottlingRecommended(player: Player2, maxBitrate: Long) { calls += "recommended $maxBitrate" }
            override fun onThrottlingRequired(player: Player2, maxBitrate: Long) { calls += "required $maxBitrate" }
        }
        // The expected list traces these calls. `PLAYABLE` at -1 and lower-case
        // `playable_low_resolution` at 0 give nothing. The first `PLAYABLE_LOW_RESOLUTION` at 800
        // recommends 800 and its repeat gives nothing. `FORCE_LOW_RESOLUTION` at 500 requires 500,
        // `PLAYABLE` returns to normal, and lower-case `playable` after it gives nothing.
        player.setLiveTrafficParams("PLAYABLE", -1, strategy)
        player.setLiveTrafficParams("playable_low_resolution", 0, strategy)
        player.setLiveTrafficParams("PLAYABLE_LOW_RESOLUTION", 800, strategy)
        player.setLiveTrafficParams("PLAYABLE_LOW_RESOLUTION", 800, strategy)
        player.setLiveTrafficParams("FORCE_LOW_RESOLUTION", 500, strategy)
        player.setLiveTrafficParams("PLAYABLE", 500, strategy)
        player.setLiveTrafficParams("playable", 500, strategy)
        assertEquals(listOf("recommended 800", "required 500", "normal"), calls)
    }

    @Test
    fun playInfoStreamsAndApis() {
        server.addBroadcast(73, "Info", "STANDBY", false)
        // Splices into the stub's JSON a 1280x720 encoding track and a FairPlay media entry ahead
        // of the existing ones.
        val json = URL("${server.baseUrl}livecloud/lives/v2/73/play-info").readText()
            .replace("\"encodingTrack\":[", "\"encodingTrack\":[{\"path\":\"http://h/720.m3u8\",\"videoWidth\":1280,\"videoHeight\":720},")
            .replace("\"media\":[", "\"media\":[{\"drm\":\"FairPlay\",\"path\":\"http://h/fp.m3u8\",\"encodingTrack\":[{\"path\":\"http://h/fp\"}]},")
        val media = mediaOf(Live.playInfoOf(json)!!)
        // `single()` shows that only one stream set comes out, even with the FairPlay entry added.
        val videos = media.streamSets.single().streams
        // Heights of the stub's tracks and the injected 720 track, in the order the parser yields
        // them.
        assertEquals(listOf(0, 720, 32), videos.map { (it.track as VideoTrack).height })
        assertEquals("video/avc", videos.last().track.mimeType)
        // The stub's STANDBY status is read as `BOOKED`.
        assertEquals(LiveStatus.BOOKED, media.metadata.mediaStatus)
        // The polling-status API path is built from the live id 73.
        assertEquals("/livecloud/lives/v2/73/polling-status", media.apiEnvironment!!.pollingStatus!!.uri.path)
    }

    @Test
    fun smpProtectionNeedsASignedToken() {
        // With no signing property set and no `suAcl`, SMP protection gives null.
        assertEquals(null, liveContentProtectionOf("akamai-smp", cdnType = "LCDN"))
        // Sets the property that the signed token is expected to need; it is cleared at the end so
        // later tests do not see it.
        System.setProperty("prismplayer.key.10", "k")
        val smp = liveContentProtectionOf("akamai-smp", suAcl = "/live/*", cdnType = "LCDN")!!
        assertEquals(DrmType.SECURE_LIVE_SMP, smp.drmType)
        // The token carries an expiry, the given ACL, and a 64-hex-digit hmac.
        assertTrue(smp.token!!.matches(Regex("__bgda__=exp=\\d+~acl=/live/\\*~hmac=[0-9a-f]{64}")))
        assertEquals(DrmType.SECURE_LIVE_GDA, liveContentProtectionOf("akamai-gda")!!.drmType)
        // An unknown protection type gives no protection at all.
        assertEquals(null, liveContentProtectionOf("none"))
        System.clearProperty("prismplayer.key.10")
    }

    @Test
    fun multiviewPlayInfoGivesTrackSet() {
        // Builds an encoding track whose height is half its width and which is tied to template
        // "t" and track-info `id`.
        fun track(id: String, w: Int) = """{"path":"http://h/$id.m3u8","videoWidth":$w,"videoHeight":${w / 2},"multiviewTemplateId":"t","multiviewTrackInfoId":"$id"}"""
        // Track info maps i1 to "grid", with frames 0 and 1 mapped to cam1 and cam2, and i2 to
        // "cam1". Frame 5 has no entry in that mapping list.
        val json = """{"meta":{"liveId":"9"},"media":[{"path":"http://h/m.m3u8","encodingTrack":[${track("i1", 1920)},${track("i2", 1280)}]}],
            "multiview":[{"multiviewTemplateId":"t","canvas":{"composingCanvas":{"width":1920,"height":1080}},
            "multiviewTrackInfo":[{"multiviewTrackInfoId":"i2","trackId":"cam1"},{"multiviewTrackInfoId":"i1","trackId":"grid","frameIdAndTrackIdMappingList":["cam1","cam2"]}],
            "composingFrameInfo":[{"frameId":0,"width":960,"height":540},{"frameId":1,"x":960,"width":960,"height":540},{"frameId":5,"width":1,"height":1}]}]}"""
        val media = mediaOf(Live.playInfoOf(json)!!)
        val set = media.multiTrackSet!!
        assertEquals("grid", set.selectedTrackId)
        // The grid track comes first even though the track info lists cam1 first.
        assertEquals(listOf("grid", "cam1"), set.multiTracks.map { it.id })
        // The regions take their names from the frame-to-track mapping and their left edge from
        // each frame's x; frame 0 has no x and comes out as 0.
        assertEquals(listOf("cam1" to 0, "cam2" to 960), set.multiTracks[0].grid!!.regions.map { it.name to it.left })
        // 1920 is the width carried by both the composing canvas and the i1 track.
        assertEquals(1920, set.multiTracks[0].grid!!.frame.width)
        // Only the grid track forms a stream set.
        assertEquals(listOf("grid"), media.streamSets.map { it.id })
        assertEquals(com.naver.prismplayer.ProjectionType.PROJECTION_MULTIVIEW, media.dimension.projectionType)
    }
}
