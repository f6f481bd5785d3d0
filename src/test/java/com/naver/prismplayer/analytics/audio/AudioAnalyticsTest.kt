/*
 * Plays a media whose API environment names three audio-platform endpoints on the stub server,
 * then checks the logs that reach them. OverrideMediaSource puts ids and endpoints into the loaded
 * media. The player then goes through paused, playing, paused, playing and finished. Each server
 * log line is split into method, path and body. The logs must hold exactly one play count, five
 * events and one quality report, with the ids and service id carried through.
 */
package com.naver.prismplayer.analytics.audio

import android.net.Uri
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.ApiEnvironment.ApiCall
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.OverrideMediaSource
import com.naver.prismplayer.api.audioplatform.AudioMediaApiKey
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class AudioAnalyticsTest {
    @Test
    fun audioMediaReportsOnePlayCountItsEventsAndQualityToTheAudioPlatform() {
        StubServers.start()
        val server = StubServers.live()
        server.audioLogs.clear()
        Player2.init(RuntimeEnvironment.getApplication())
        // The service id 7 must come back in the quality report's body.
        Player2.config.serviceId = 7
        // Every endpoint shares the same svc body and partner header; the play count check shows
        // svc ends up inside its encoded JSON.
        fun call(path: String) = ApiCall(Uri.parse(server.baseUrl + path), body = mapOf("svc" to "audioclip"), optionalHeaders = mapOf("x-audiop-partner-key" to "pk"))
        val apis = mapOf(
            AudioMediaApiKey.KEY_AUDIO_PLAY_COUNT_API to call("audioplogapiapp/pc"),
            AudioMediaApiKey.KEY_AUDIO_PLAY_TIME_API to call("audioplogapiapp/quality.html"),
            AudioMediaApiKey.KEY_AUDIO_EVENT_API to call("audioplogapiapp/playlog")
        )
        // id a1 and contentId c1 come back as audioId in the play count and as query parameters on
        // every event URL.
        val source = OverrideMediaSource(MediaSource(server.baseUrl + "media/tiny.mp4")) {
            it.copy(metadata = it.metadata.copy(id = "a1", contentId = "c1"), apiEnvironment = ApiEnvironment(apis = apis))
        }
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        player.load(source)
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        player.play()
        PlayerTesting.await { player.state == PlayerState.PLAYING }
        // This pause and the play after it add the second PAUSE and PLAYING; together with END
        // they make the five events.
        player.pause()
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        // The logs are sent asynchronously after FINISHED, so the total is awaited instead of read
        // at once.
        PlayerTesting.await { server.audioLogs.size == 7 } // one count, five events, one quality
        // The limit of three keeps a body with spaces in one piece: method, path with query, then
        // body.
        fun sent(prefix: String) = server.audioLogs.filter { it.startsWith("POST /audioplogapiapp/$prefix") }.map { it.split(" ", limit = 3) }
        val count = sent("pc").single()
        // The play count body is form-encoded: p= followed by URL-encoded JSON.
        assertEquals("a1", JSONObject(URLDecoder.decode(count[2].removePrefix("p="), "UTF-8")).getString("audioId"))
        assertEquals("audioclip", JSONObject(URLDecoder.decode(count[2].removePrefix("p="), "UTF-8")).getString("svc"))
        val events = sent("playlog")
        assertTrue(events.all { it[1].endsWith("?cpContentIds=c1&audioIds=a1") })
        // Sorting makes the check independent of the order in which the event posts arrive.
        assertEquals(listOf("END", "PAUSE", "PAUSE", "PLAYING", "PLAYING"), events.map { JSONObject(it[2]).getString("type") }.sorted())
        assertEquals("7", JSONObject(URLDecoder.decode(sent("quality.html").single()[2].removePrefix("p="), "UTF-8")).getString("serviceId"))
        player.release()
    }
}
