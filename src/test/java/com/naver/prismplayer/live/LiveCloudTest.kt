package com.naver.prismplayer.live

import com.naver.prismplayer.LiveSource
import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.live.mediaOf
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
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

    private fun playInfo(id: Long) = Live.playInfoOf(URL("${server.baseUrl}livecloud/lives/v2/$id/play-info").readText())!!

    @Test
    fun liveSourcePlaysAndPollingUpdatesStatusAndTraffic() {
        val broadcast = server.addBroadcast(71, "On air", "ONAIR", false)
        player.playbackParams = PlaybackParams()
        player.load(LiveSource(playInfo(71)))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
        assertTrue(player.isLive)
        assertEquals("On air", player.media!!.metadata.title)

        val statuses = mutableListOf<LiveStatus>()
        val provider = LiveCloudProvider(intervalMs = 50)
        provider.bindPlayer(player)
        provider.subscribe(object : LiveProvider.Observer {
            override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) { statuses += liveStatus }
            override fun onError(e: Throwable) = throw e
        })
        provider.start(player.media!!)
        PlayerTesting.await { statuses == listOf(LiveStatus.STARTED) }
        broadcast.playableStatus = "FORCE_LOW_RESOLUTION"
        broadcast.trafficThrottling = 400_000
        PlayerTesting.await { player.peakBitrate == 400_000L }
        broadcast.status = "END"
        PlayerTesting.await { statuses.last() == LiveStatus.ENDED }
        provider.stop()
    }

    @Test
    fun trafficStrategyRunsOnChangesOnly() {
        server.addBroadcast(72, "Traffic", "ONAIR", false)
        player.load(LiveSource(playInfo(72)))
        PlayerTesting.await { player.media != null }
        val calls = mutableListOf<String>()
        val strategy = object : LiveTrafficStrategy {
            override fun onBackToNormal(player: Player2) { calls += "normal" }
            override fun onThrottlingRecommended(player: Player2, maxBitrate: Long) { calls += "recommended $maxBitrate" }
            override fun onThrottlingRequired(player: Player2, maxBitrate: Long) { calls += "required $maxBitrate" }
        }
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
        val json = URL("${server.baseUrl}livecloud/lives/v2/73/play-info").readText()
            .replace("\"encodingTrack\":[", "\"encodingTrack\":[{\"path\":\"http://h/720.m3u8\",\"videoWidth\":1280,\"videoHeight\":720},")
            .replace("\"media\":[", "\"media\":[{\"drm\":\"FairPlay\",\"path\":\"http://h/fp.m3u8\",\"encodingTrack\":[{\"path\":\"http://h/fp\"}]},")
        val media = mediaOf(Live.playInfoOf(json)!!)
        val videos = media.streamSets.single().streams
        assertEquals(listOf(0, 720, 32), videos.map { (it.track as VideoTrack).height })
        assertEquals("video/avc", videos.last().track.mimeType)
        assertEquals(LiveStatus.BOOKED, media.metadata.mediaStatus)
        assertEquals("/livecloud/lives/v2/73/polling-status", media.apiEnvironment!!.pollingStatus!!.uri.path)
    }
}
