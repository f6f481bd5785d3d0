/*
 * Holds the shared player test fixtures and the `DefaultPlayer` behaviour tests. `PlayerTesting`
 * supplies the media URI, a local HTTP server, a main-looper wait loop, and a direct source load.
 * `RecordingListener` collects states, events and the last error for the assertions. Each test
 * gets its player from a fresh `PlayerFocus` claimed in `setUp`, which needs `Player2.init` first.
 * Tests cover playback, playlists, seeking, error codes, retries, track switching and subtitles.
 */
package com.naver.prismplayer.player

import android.net.Uri
import android.os.Looper
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaSourceWrapper
import com.naver.prismplayer.PlaylistSource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.DefaultSourceLoader
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.TextMediaSource
import com.naver.prismplayer.player.quality.VideoTrack
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** Fixtures shared by the player tests: the tiny test media, a local HTTP server, a loop running the main looper. */
object PlayerTesting {
    /**
     * Other tests derive URIs from this one: "missing" for a file that does not exist, "vtt" for
     * subtitles, or an added query for a distinct URI.
     */
    val tinyMp4: String = Uri.fromFile(File(javaClass.getResource("/media/tiny.mp4")!!.path)).toString()

    /** Serves [pages] (path to body) on this machine; other paths answer 404. [requests] get each request's headers. */
    fun serve(pages: Map<String, String>, requests: (com.sun.net.httpserver.Headers) -> Unit = {}): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // One context at "/" catches every path; headers go to `requests` before the answer is
        // sent. A length of -1 with a 404 sends no body.
        createContext("/") { ex ->
            requests(ex.requestHeaders)
            val body = pages[ex.requestURI.path]?.toByteArray()
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }

    /**
     * Uses the port the server bound; port 0 at creation lets the system pick a free one.
     */
    fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}$path"

    /**
     * Advances the main looper in 10 ms steps and sleeps 2 ms of real time between steps, so work
     * on other threads can progress. It gives up after 20 s and then fails with "timed out" unless
     * the condition holds on the last check.
     */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(2)
        }
        assertTrue("timed out", done())
    }

    /** What the default source loader makes of [source]: the media, or the failure. */
    fun load(source: MediaSource): Result<Media> {
        var result: Result<Media>? = null
        DefaultSourceLoader().load(source, MediaLoader.LoadParams.DEFAULT)
            .subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        await { result != null }
        return result!!
    }
}

/**
 * States and events accumulate in order; `error` keeps only the latest error.
 */
class RecordingListener : PlayerListener {
    val states = mutableListOf<Player2.PlayerState>()
    val events = mutableListOf<String>()
    var error: PrismPlayerException? = null
    override fun onStateChanged(state: Player2.PlayerState) { states += state }
    override fun onLoaded() { events += "loaded" }
    override fun onPlayStarted() { events += "started" }
    override fun onSeekFinished(position: Long, fromUser: Boolean) { events += "seek $position" }
    override fun onError(e: PrismPlayerException) { error = e }
}

@RunWith(RobolectricTestRunner::class)
class DefaultPlayerTest {
    /**
     * A new listener per test, since JUnit builds a new test instance for each test.
     */
    private val listener = RecordingListener()
    private lateinit var focus: PlayerFocus
    private lateinit var player: Player2

    @Before
    fun setUp() {
        Player2.init(RuntimeEnvironment.getApplication())
        focus = PlayerFocus.claimFocus(100)
        player = focus.player!!.apply { addEventListener(listener) }
    }

    @After
    fun tearDown() {
        focus.release()
        PlayerFocus2.reset()
    }

    @Test
    fun playsToEnd() {
        player.load(MediaSource(PlayerTesting.tinyMp4))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
        // The exact state order from one load and play, with no `PAUSED` step in between.
        assertEquals(
            listOf(Player2.PlayerState.LOADING, Player2.PlayerState.LOADED, Player2.PlayerState.PLAYING, Player2.PlayerState.FINISHED),
            listener.states
        )
        assertEquals(listOf("loaded", "started"), listener.events)
    }

    @Test
    fun playsEachSourceOfAPlaylistInOrder() {
        // The second source is the same file with a query, so the playlist holds two distinct
        // URIs.
        val sources = listOf(PlayerTesting.tinyMp4, "${PlayerTesting.tinyMp4}?second").map { MediaSource(it) }
        player.load(PlaylistSource(sources))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
        val (first, second) = player.media!!.mediaList!!.map { it.duration }
        assertTrue(first > 0 && second > 0)
        // The playlist's duration is the sum of its items, and at the end the position has reached
        // it.
        assertEquals(first + second, player.duration)
        assertTrue(player.position >= player.duration)
    }

    @Test
    fun pausesAndSeeks() {
        player.load(MediaSource(PlayerTesting.tinyMp4))
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        // `seekTo` returns true when the seek is taken; completion is seen through the "seek 600"
        // event.
        assertTrue(player.seekTo(600))
        PlayerTesting.await { "seek 600" in listener.events }
        assertEquals(600, player.position)
        player.play()
        // Checked without `await`: `play` and `pause` change the state at once.
        assertEquals(Player2.PlayerState.PLAYING, player.state)
        player.pause()
        assertEquals(Player2.PlayerState.PAUSED, player.state)
    }

    private fun errorOf(url: String): ErrorCode = errorOf(MediaSource(url))

    /**
     * Loads and waits for `ERROR`, then returns the latest error's code. Because `listener.error`
     * is overwritten, several calls in one test each get their own code.
     */
    private fun errorOf(source: MediaSource): ErrorCode {
        player.load(source)
        PlayerTesting.await { player.state == Player2.PlayerState.ERROR }
        return listener.error!!.code
    }

    @Test
    fun reportsErrorCodes() {
        assertEquals(ErrorCode.Io.FILE_NOT_FOUND, errorOf(PlayerTesting.tinyMp4.replace("tiny", "missing")))
        var cookie: String? = null
        Player2.config.cookies = mapOf("127.0.0.1" to "sid=abc")
        val server = PlayerTesting.serve(emptyMap()) { cookie = it.getFirst("Cookie") }
        try {
            // `with(PlayerTesting)` brings the `url` extension into scope; the server serves no
            // pages, so every path answers 404.
            with(PlayerTesting) { assertEquals(ErrorCode.Io.BAD_HTTP_STATUS, errorOf(server.url("/none.mp4"))) }
            assertEquals("sid=abc", cookie)
        } finally {
            server.stop(0)
        }
        assertEquals(ErrorCode.Player.Load.UNSUPPORTED, errorOf("nothing"))
    }

    @Test
    fun malformedPlayInfoEndsInError() {
        assertEquals(ErrorCode.Io.Dash.INVALID_XML, errorOf(TextMediaSource("<MPD><Period></MPD>")))
        // Well-formed JSON of the wrong shape fails with the unspecified load code, while XML that
        // is not closed fails with the DASH XML code.
        assertEquals(ErrorCode.Player.Load.UNSPECIFIED, errorOf(TextMediaSource("""{"videos":7}""")))
    }

    @Test
    fun retriesThroughPolicies() {
        val counts = mutableListOf<Int>()
        player.registerErrorInterceptor(object : RetryPolicy {
            override fun decideRetry(e: Throwable, retryCount: Int, errorStateDurationMs: Long, player: PrismPlayer) =
                retryCount.let { n -> counts += n; if (n == 0) RetryPolicy.retry(emptySet()) else null }
        })
        assertEquals(ErrorCode.Io.FILE_NOT_FOUND, errorOf(PlayerTesting.tinyMp4.replace("tiny", "missing")))
        assertEquals(listOf(0, 1), counts)
    }

    @Test
    fun switchesQualityAndRunsConditions() {
        // Two streams over the same file, told apart by a query and by their track height.
        val streams = listOf(360, 720).map {
            MediaStream(Uri.parse("${PlayerTesting.tinyMp4}?q=$it"), VideoTrack(id = "v$it", height = it))
        }
        player.load(MediaSourceWrapper(Media(streamSets = listOf(StreamSet(streams, "0_FILE")))))
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        assertEquals(listOf("v360", "v720"), player.videoTrackGroups.single().tracks.map { it.id })
        // The taller track is selected at first.
        assertEquals("v720", player.videoTrack?.id)
        player.videoTrack = player.videoTrackGroups.single().tracks[0]
        // Setting `videoTrack` reloads, so the test waits for `PAUSED` again before checking.
        PlayerTesting.await { player.state == Player2.PlayerState.PAUSED }
        assertEquals("v360", player.videoTrack?.id)
        var reached = -1L
        // The callback records the position at which it fired; the assertion accepts 200 to 700.
        player.onPlayingAt(-300) { reached = player.position }
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
        assertTrue(reached in 200..700)
    }

    @Test
    fun showsSubtitles() {
        val cues = mutableListOf<String>()
        player.addEventListener(object : PlayerListener {
            override fun onCueText(text: String) { cues += text }
        })
        player.load(MediaSource(PlayerTesting.tinyMp4))
        // The subtitle file sits beside the test media with the "vtt" name, and its single cue is
        // "hello".
        player.setTextMedia(MediaText("ko", Uri.parse(PlayerTesting.tinyMp4.replace("mp4", "vtt")), language = "ko"))
        player.play()
        PlayerTesting.await { player.state == Player2.PlayerState.FINISHED }
        assertEquals(listOf("hello"), cues)
    }
}
