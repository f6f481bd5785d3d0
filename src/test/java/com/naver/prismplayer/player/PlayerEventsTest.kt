/*
 * Tests player behaviour as seen from outside: error policies and the analytics events they raise,
 * ID3 metadata merging, data interceptors and the debug data source, clipping, track switching in
 * the proxy engine, and caching by cache key. setUp initialises Player2 before each test, and each
 * test builds its own player. Most tests wait with PlayerTesting.await for a state or event before
 * asserting, then release the player and stop any server they started.
 */
package com.naver.prismplayer.player

import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.analytics.PlayerAnalytics
import com.naver.prismplayer.metadata.Metadata
import com.naver.prismplayer.metadata.TextMetadata
import com.naver.prismplayer.player.PlayerTesting.url
import com.naver.prismplayer.player.upstream.InterceptingDataSource
import com.naver.prismplayer.player.upstream.debug
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import com.google.android.exoplayer2.metadata.Metadata as ExoMetadata

@RunWith(RobolectricTestRunner::class)
class PlayerEventsTest {
    /**
     * Initialises Player2 with the Robolectric application before each test, ahead of any
     * DefaultPlayer being built.
     */
    @Before
    fun setUp() = Player2.init(RuntimeEnvironment.getApplication())

    @Test
    fun hlsCacheErrorPlaysTheStreamAgainAndAnalyticsHearOfIt() {
        // The server is given no routes, so a request for /cached.mp4 fails; the comment below
        // treats that failure as a 404.
        val server = PlayerTesting.serve(emptyMap())
        val loads = mutableListOf<Uri>()
        val retries = mutableListOf<String>()
        // Records each load URI and one line per intercept and recovery, so the exact order of
        // retry events can be compared.
        val listener = object : AnalyticsListener2 {
            override fun onDataLoadStarted(eventSnippet: EventSnippet2, uri: Uri) { loads += uri }
            override fun onInterceptError(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) {
                retries += "intercept $retryCount ${interceptor.javaClass.simpleName}"
            }
            override fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: RetryPolicy) {
                retries += "recovered $retryCount"
            }
        }
        // The policy is registered as an error interceptor; PlayerAnalytics listens to the player
        // and forwards to the listener registered on it.
        val player = DefaultPlayer().apply { registerErrorInterceptor(HlsCacheErrorPolicy()) }
        PlayerAnalytics(player).also { player.addEventListener(it); it.register(listener) }
        player.load(MediaSource(PlayerTesting.tinyMp4))
        // Waiting for PAUSED makes sure playbackMedia exists before its URL is changed.
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        // A cached copy that is gone (404): the policy drops it and the stream itself plays.
        val playback = player.playbackMedia!!.apply { playbackUrl = server.url("/cached.mp4") }
        // Preparing the engine again with the altered playback makes the missing cached URL load
        // while the policy is registered.
        player.engine.prepare(playback, PlaybackParams.DEFAULT, true)
        PlayerTesting.await { "recovered 1" in retries }
        // There is exactly one intercept and then one recovery, both at retryCount 1.
        assertEquals(listOf("intercept 1 HlsCacheErrorPolicy", "recovered 1"), retries)
        // The policy cleared playbackUrl, and that is how the stream itself gets played.
        assertNull(player.playbackMedia!!.playbackUrl)
        assertTrue(Uri.parse(server.url("/cached.mp4")) in loads)
        player.release()
        server.stop(0)
    }

    @Test
    fun stuckPlaylistReloadsOtherErrorsDoNot() {
        val player = DefaultPlayer()
        // A PlaylistStuckException wrapped as a source error is the case that
        // PlaylistRefreshRetryPolicy turns into a reload.
        val stuck = ExoPlaybackException.createForSource(
            HlsPlaylistTracker.PlaylistStuckException(Uri.parse("http://127.0.0.1/a.m3u8")), PlaybackException.ERROR_CODE_IO_UNSPECIFIED
        )
        // The constructor argument becomes the delay: 1000 gives ACTION_RELOAD after 1000 ms.
        val action = PlaylistRefreshRetryPolicy(1000).decideRetry(stuck, 0, 0, player)!!
        assertEquals(RetryPolicy.ACTION_RELOAD to 1000L, action.action to action.delayMs)
        // A plain IOException is not a stuck playlist, so no retry is decided.
        assertNull(PlaylistRefreshRetryPolicy().decideRetry(IOException(), 0, 0, player))
        // without a played media the cache policies have nothing to drop
        assertNull(HlsCacheErrorPolicy().decideRetry(stuck, 0, 0, player))
        assertNull(PlaybackCacheErrorPolicy().decideRetry(stuck, 0, 0, player))
    }

    @Test
    fun id3FramesAreKeptOnePerType() {
        val player = DefaultPlayer()
        val received = mutableListOf<List<Metadata>>()
        player.addEventListener(object : PlayerListener {
            override fun onMetadataChanged(metadata: List<Metadata>) { received += metadata }
        })
        // The first event carries a PRIV frame and a TIT2 frame; the second carries only a TIT2
        // frame with a new value.
        player.onMetadata(ExoMetadata(PrivFrame("naver", byteArrayOf(1)), TextInformationFrame("TIT2", null, listOf("a"))))
        player.onMetadata(ExoMetadata(TextInformationFrame("TIT2", null, listOf("b"))))
        // Both events report two entries: the PRIV frame is kept and the TIT2 entry is replaced,
        // so the single text entry ends up holding b.
        assertEquals(listOf(2, 2), received.map { it.size })
        assertEquals("b", player.metadata.filterIsInstance<TextMetadata>().single().value)
    }

    @Test
    fun dataInterceptorAnswersInsteadOfTheNetwork() {
        val server = PlayerTesting.serve(emptyMap())
        val player = DefaultPlayer()
        val asked = mutableListOf<Uri>()
        // Records every request, but answers only /movie.mp4, by executing a copy of the request
        // pointed at the local tiny MP4; null leaves every other request unanswered.
        player.registerDataInterceptor(createInterceptor { request, execute ->
            asked += request.uri
            val r = request as DataInterceptor.PlayerRequest
            if (r.uri.path == "/movie.mp4") execute(DataInterceptor.PlayerRequest(Uri.parse(PlayerTesting.tinyMp4), r.method, r.body, r.headers, r.position, r.length, r.userData)) else null
        })
        // The server has no routes, so reaching PAUSED shows that the data came through the
        // interceptor.
        player.load(MediaSource(server.url("/movie.mp4")))
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        assertEquals(Uri.parse(server.url("/movie.mp4")), asked.first())
        player.release()
        server.stop(0)
        // a request that no interceptor answers reaches the network with its body
        var sent: DataSpec? = null
        // An upstream stub that keeps the DataSpec it is opened with and reports end of input on
        // any read.
        val upstream = object : BaseDataSource(false) {
            override fun open(dataSpec: DataSpec): Long { sent = dataSpec; return 0 }
            override fun read(buffer: ByteArray, offset: Int, length: Int) = C.RESULT_END_OF_INPUT
            override fun getUri() = sent?.uri
            override fun close() {}
        }
        // The only interceptor always returns null, so the POST has to reach the upstream with its
        // two-byte body intact.
        InterceptingDataSource(upstream) { listOf(createInterceptor { _, _ -> null }) }
            .open(DataSpec.Builder().setUri("https://a/b").setHttpMethod(DataSpec.HTTP_METHOD_POST).setHttpBody(byteArrayOf(1, 2)).build())
        assertEquals(listOf<Byte>(1, 2), sent!!.httpBody!!.toList())
    }

    @Test
    fun debugSourceLogsOnlyAllowedExtensions() {
        // debug wraps the factory so that requests are logged under the @http tag, here only for
        // the mp4 extension.
        val factory = com.google.android.exoplayer2.upstream.DefaultDataSource.Factory(RuntimeEnvironment.getApplication()).debug(allowList = listOf("mp4"))
        // Opens the MP4 and a vtt path derived from it; the vtt one must not be logged.
        for (file in listOf(PlayerTesting.tinyMp4, PlayerTesting.tinyMp4.replace("mp4", "vtt"))) {
            factory.createDataSource().apply { open(com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(file))); close() }
        }
        val logged = org.robolectric.shadows.ShadowLog.getLogsForTag("@http").map { it.msg }
        // A single log line, a GET of the file: URI of tiny.mp4, shows the vtt request was
        // filtered out.
        assertTrue(logged.single().startsWith("GET file:") && "tiny.mp4" in logged.single())
    }

    @Test
    fun clippedMediaReportsItsClippedDuration() {
        val durations = mutableListOf<Long>()
        val player = DefaultPlayer()
        PlayerAnalytics(player).also { player.addEventListener(it) }.register(object : AnalyticsListener2 {
            override fun onClippingLoaded(eventSnippet: EventSnippet2, realDurationMs: Long) { durations += realDurationMs }
        })
        // Clipping from 100 to 500 makes onClippingLoaded report 500 − 100 = 400.
        player.load(com.naver.prismplayer.ClipRangeSource(MediaSource(PlayerTesting.tinyMp4), 100, 500))
        PlayerTesting.await { durations.isNotEmpty() }
        assertEquals(400L, durations.first())
        player.release()
    }

    @Test
    fun proxyPlayerPlaysTheStreamOfTheSelectedVideoTrack() {
        // Two streams of the same file, told apart by the q query and carrying tracks v360 and
        // v720.
        val streams = listOf(360, 720).map {
            com.naver.prismplayer.MediaStream(Uri.parse("${PlayerTesting.tinyMp4}?q=$it"), com.naver.prismplayer.player.quality.VideoTrack(id = "v$it", height = it))
        }
        // videoResolution 360 makes v360 the start stream.
        val playback = createSource(com.naver.prismplayer.Media(streamSets = listOf(com.naver.prismplayer.StreamSet(streams, "0_FILE"))), emptyMap(), PlaybackParams(videoResolution = 360))
        val engine = ProxyMediaPlayer.ProxyPlayerFactory(RuntimeEnvironment.getApplication()).create()
        val selected = mutableListOf<String?>()
        // Only TrackSelectedEvent ids are collected, so the list shows which switches the engine
        // reported.
        engine.analyticsEventListener = { (it as? PlayerEvent.TrackSelectedEvent)?.let { e -> selected += e.id } }
        engine.prepare(playback, PlaybackParams.DEFAULT, true)
        PlayerTesting.await { engine.state == Player3.PlayerState.PAUSED }
        assertEquals("v360", engine.currentStream?.id)
        // Selecting v720 by id switches the stream; the await checks both the state and the
        // current stream.
        engine.selectTrack(0, "v720")
        PlayerTesting.await { engine.state == Player3.PlayerState.PAUSED && engine.currentStream?.id == "v720" }
        // Only the requested switch emits an event; the initial pick of v360 does not.
        assertEquals(listOf("v720"), selected)
        engine.release()
    }

    @Test
    fun sourceWithCacheKeyIsCachedAndFirstSourceErrorEvictsIt() {
        val player = DefaultPlayer()
        // With cacheKey set, playing through to FINISHED leaves an entry named tiny in CacheStore.
        player.load(MediaSource(PlayerTesting.tinyMp4).apply { cacheKey = "tiny" })
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
        assertTrue("tiny" in CacheStore.cache.keys)
        val error = ExoPlaybackException.createForSource(IOException(), PlaybackException.ERROR_CODE_IO_UNSPECIFIED)
        // At retryCount 1 the policy gives no retry. Only the first error, at retryCount 0, is
        // handled: it returns the PLAYBACK_CACHE feature and evicts the tiny entry.
        assertNull(PlaybackCacheErrorPolicy().decideRetry(error, 1, 0, player))
        assertEquals(setOf(com.naver.prismplayer.PlayerFeature.PLAYBACK_CACHE), PlaybackCacheErrorPolicy().decideRetry(error, 0, 0, player)?.features)
        assertTrue("tiny" !in CacheStore.cache.keys)
        player.release()
    }
}
