/*
 * Plays live sources by id through a player from the configured factory, against a local live
 * server that is started, along with Player2.init, before each test. One test registers broadcast
 * 91, loads it with an ad tag and ad params, waits for PLAYING and checks the request and the
 * resulting media. The other loads an id that was never registered and waits for ERROR.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class LiveSource2Test {
    /**
     * A getter, so each use asks StubServers for the live server again rather than keeping one
     * from construction.
     */
    private val server get() = StubServers.live()

    @Before
    fun setUp() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun liveById_playsFromThePlaybackApiWithTheSourcesAdTag() {
        server.addBroadcast(91, "Live by id", "ONAIR", false)
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        player.load(LiveSource2("91", adTagUrl = "https://ad.example/tag", adTagParams = """[{"adSystem":"GLAD"}]""", isLowLatency = true))
        player.play()
        PlayerTesting.await { player.state == PlayerState.PLAYING }
        assertTrue("GET /livecloud/lives/v2/91/play-info" in server.requests)
        val media = player.media!!
        assertTrue(media.isLive)
        assertEquals("Live by id", media.metadata.title)
        // the play info has no ad, so the source's tag is the media's
        assertEquals("https://ad.example/tag", media.timing!!.adTagUrl)
        // The ad system comes from the adSystem field in the source's adTagParams JSON.
        assertEquals("GLAD", media.timing!!.adSystem)
        player.release()
    }

    @Test
    fun anUnknownLiveFailsTheLoad() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        player.load(LiveSource2("99"))
        PlayerTesting.await { player.state == PlayerState.ERROR }
        player.release()
    }
}
