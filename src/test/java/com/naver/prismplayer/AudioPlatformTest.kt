/*
 * Plays audio through Player2 against the live stub server, which maps audio ids to media files,
 * holds play-history positions and records the logs the player posts. setUp starts the stubs,
 * initialises Player2, registers a1 and clears earlier logs so each test sees only its own. One
 * test plays a cloud audio to the end and checks its stream and the logs it sent; the other checks
 * the start position taken from play history and the error for an unknown id.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioMediaApiKey
import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams
import com.naver.prismplayer.api.audioplatform.PdAudioPlayParams
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class AudioPlatformTest {
    /**
     * A getter, so each use reads StubServers.live() afresh.
     */
    private val server get() = StubServers.live()

    @Before
    fun setUp() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        server.audios["a1"] = "tiny.mp4"
        server.audioLogs.clear()
    }

    @Test
    fun cloudAudioPlaysFromItsTokenAndReportsItsPlayAndHistory() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        player.load(HlsSource("a1", "pk", cloudParams = PdAudioPlayParams(), playHistoryParams = AudioPlayHistoryParams("c1", "h1")))
        // Loading is asynchronous; PAUSED marks the media as ready before play.
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        val stream = player.media!!.streams.single()
        // The msgpad value is not compared, so only the URI prefix up to it is checked.
        assertTrue(stream.uri.toString().startsWith(server.baseUrl + "media/tiny.mp4?kbps=128&msgpad="))
        // The 128 kbps in the URI matches a track bitrate of 128_000.
        assertEquals(128_000, stream.track.bitrate)
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        // the play count, the end of play and its quality, and the play history's record and final position (signed)
        fun sent(prefix: String) = server.audioLogs.filter { it.startsWith("POST /$prefix") }
        // The logs arrive asynchronously after FINISHED, so the wait covers the quality log, the
        // history record and a position log whose JSON has isComplete true.
        PlayerTesting.await {
            sent("audioplogapiapp/quality.html").isNotEmpty() && sent("audiopPlayHistory/users/me/logs/play-history?record=&playHistoryId=h1&msgpad=").isNotEmpty() &&
                sent("audiopPlayHistory/users/me/logs/play-history?position=&playHistoryId=h1&msgpad=").any { JSONObject(it.substringAfter(" {").let { "{$it" }).getBoolean("isComplete") }
        }
        // Each log is the method and path followed by a JSON body after a space; substringAfter("
        // {") drops the brace, so it is put back before parsing.
        assertEquals("c1", JSONObject(sent("audiopPlayHistory/users/me/logs/play-history?record").single().substringAfter(" {").let { "{$it" }).getString("contentsId"))
        // One play is expected to send exactly one play-count log.
        assertEquals(1, sent("audioplogapiapp/pc").size)
        // The quality log is URL-decoded before its quality is compared with the stream's track
        // id.
        assertTrue(java.net.URLDecoder.decode(sent("audioplogapiapp/quality.html").last(), "UTF-8").contains("\"quality\":\"${stream.track.id}\""))
        player.release()
    }

    @Test
    fun audiosResumeFromThePlayHistoryAndTellTheServerMessageWhenRefused() {
        // A server position of 1.5 is read as seconds: the loads below expect 1500 ms.
        server.audioPositions["c2"] = 1.5
        val history = AudioPlayHistoryParams("c2", startBySyncPosition = true)
        // the manifest (no cloud params) and a source reporting to the platform both start where the history says
        assertEquals(1500L, PlayerTesting.load(HlsSource("a1", "pk", playHistoryParams = history)).getOrThrow().initialPosition)
        // Wraps a plain MediaSource, so the history position applies without the manifest path.
        val reported = PlayerTesting.load(AudioAnalyticsSource(MediaSource(server.baseUrl + "media/tiny.mp4"), "pk", history)).getOrThrow()
        assertEquals(1500L, reported.initialPosition)
        // The reporting source is also expected to register the history position API.
        assertTrue(AudioMediaApiKey.KEY_AUDIO_HISTORY_POSITION_API in reported.apiEnvironment!!.apis)
        // an explicit start wins over the history
        assertEquals(200L, PlayerTesting.load(HlsSource("a1", "pk", playHistoryParams = history, initialPosition = 200)).getOrThrow().initialPosition)
        // a9 was never registered, so the load fails with the server's message.
        assertEquals("no audio a9", PlayerTesting.load(HlsSource("a9", "pk", cloudParams = PdAudioPlayParams())).exceptionOrNull()!!.message)
    }
}
