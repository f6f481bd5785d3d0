/*
 * Runs the analytics engines against a local server that records each request as a line of method,
 * path and body. Full players from the default factory are used for QoE, play count and play time,
 * while the engines are driven alone with hand-made EventSnippet2 values for timing and beacon
 * rules. setUp clears the record and points QoE at plain http with unencoded hosts, so policy URLs
 * reach that server; tearDown puts both settings back. Further tests cover the QoE policy mapper,
 * live retry decisions, focus-priority properties, the device report and option parsing.
 */
package com.naver.prismplayer.analytics

import android.net.Uri
import com.naver.prismplayer.Media2
import com.naver.prismplayer.PlayerSetupListener
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.analytics.trackings.TrackingAnalytics
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.ClipRangeSource
import com.naver.prismplayer.PlaylistSource
import com.naver.prismplayer.PlaybackTracking
import com.naver.prismplayer.analytics.pcpt.PlayCountAnalytics
import com.naver.prismplayer.analytics.pcpt.PlayTimeAnalytics
import com.naver.prismplayer.analytics.qoe.PolicyMapper
import com.naver.prismplayer.analytics.qoe.QoeApi
import com.naver.prismplayer.analytics.trackings.OutStreamAdAnalytics
import com.naver.prismplayer.analytics.trackings.TrackingEventType
import com.naver.prismplayer.analytics.trackings.TrackingOffsetType
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.TextMediaSource
import com.naver.prismplayer.player.LoadInterceptor
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.RetryInterceptor
import com.naver.prismplayer.player.RetryPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class AnalyticsEnginesTest {
    /**
     * Getters, so each use reads the current live server and system property.
     */
    private val received get() = StubServers.live().analytics
    private val base get() = System.getProperty("prism.analytics.url")!!
    /**
     * Each record is split on spaces into at most three parts, and the third part, the body, is
     * kept for every record whose method and path start with the prefix.
     */
    private fun sent(prefix: String) = received.filter { it.startsWith(prefix) }.map { it.split(" ", limit = 3)[2] }
    private val tiny get() = StubServers.live().baseUrl + "media/tiny.mp4"
    /**
     * Collects the events of every posted QoE log whose topic matches, flattened in posting order.
     */
    private fun qoeEvents(topic: String = "quality") = sent("POST /analytics/qoe/log").map { JSONObject(it) }.filter { it.getString("topic") == topic }
        .flatMap { log -> log.getJSONArray("events").let { all -> (0 until all.length()).map { all.getJSONObject(it) } } }

    /** Plays [source] to its end on a player of the default factory, then stops it, once QoE has its policy. */
    private fun playToEnd(source: MediaSource, player: Player2 = Player2.config.playerFactory.createPlayer(Player2.config.context, null), beforePlay: () -> Unit = {}) {
        player.load(source)
        PlayerTesting.await { received.any { it.startsWith("GET /analytics/qoe/policy") } && player.state == PlayerState.PAUSED }
        beforePlay()
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        player.stop()
    }

    @Before
    fun setUp() {
        StubServers.start()
        received.clear()
        Player2.init(RuntimeEnvironment.getApplication())
        QoeApi.preferQoeScheme = "http"
        QoeApi.encodeHost = false
    }

    @After
    fun tearDown() {
        QoeApi.preferQoeScheme = null
        QoeApi.encodeHost = true
    }

    @Test
    fun playerOfTheDefaultFactoryReportsQoeAndPlayCountAndTime() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        // The seek to 300 ms runs after loading and before playing, so the seekStart event records
        // 300 as its media time.
        playToEnd(MediaSource(tiny), player) { assertTrue(player.seekTo(300)) }
        PlayerTesting.await { sent("POST /analytics/qoe/log").isNotEmpty() && sent("POST /analytics/pt").isNotEmpty() }
        assertEquals(setOf("quality"), sent("POST /analytics/qoe/log").map { JSONObject(it).getString("topic") }.toSet())
        val events = qoeEvents()
        assertEquals("playbackStart", events[0].getString("name"))
        assertTrue(events.any { it.optString("playbackStatus") == "FINISHED" })
        assertEquals(300L, events.single { it.getString("name") == "seekStart" }.getLong("mediaTime"))
        // A whole play counts once.
        assertEquals(1, sent("POST /analytics/pc").size)
        // The wt of the first qs entry in the play-time report must be positive.
        assertTrue(JSONObject(sent("POST /analytics/pt").single()).getJSONArray("infos").getJSONObject(0).getJSONArray("qs").getJSONObject(0).getLong("wt") > 0)
        player.release()
    }

    @Test
    fun vodPlayInfoReportsQoeByItsOwnPolicy() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        // A play info that carries its own statPolicy sends quality logs to its own URL and never
        // fetches the QoE policy; its tId becomes the tid of the log's ti block.
        val own = """[{"type":"qoe","topic":"quality","timeTable":[60],"url":"${base}own/quality"},{"type":"qoe","topic":"error","url":"${base}own/error"}]"""
        player.load(TextMediaSource("""{"tId":"tv2","transactionCreatedTime":5,"trackings":{"statPolicy":$own},
            "videos":{"list":[{"id":"a","source":"${StubServers.live().baseUrl}media/tiny.mp4","bitrate":{"video":1},"encodingOption":{"width":32,"height":32}}]}}"""))
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        player.stop()
        PlayerTesting.await { sent("POST /analytics/own/quality").isNotEmpty() }
        assertEquals("tv2", JSONObject(sent("POST /analytics/own/quality").single()).getJSONObject("ti").getString("tid"))
        assertEquals(false, received.any { it.startsWith("GET /analytics/qoe/policy") })
        player.release()
    }

    @Test
    fun failingMediaPostsQoeError() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        // The file does not exist on the server, so playback fails and the error topic gets a
        // playerError event.
        player.load(MediaSource(StubServers.live().baseUrl + "media/missing.mp4"))
        PlayerTesting.await { qoeEvents("error").isNotEmpty() }
        assertEquals("playerError", qoeEvents("error").last().getString("name"))
        player.release()
    }

    @Test
    fun clipQoePositionsStayInsideTheClip() {
        playToEnd(ClipRangeSource(MediaSource(tiny), 300, 800))
        PlayerTesting.await { qoeEvents().isNotEmpty() }
        // while the clip plays, its positions are those of the media
        val playing = listOf("PLAYING", "PAUSED")
        // Positions come from QoE events and from snapshot p values, both limited to the playing
        // and paused states.
        val snapshots = sent("POST /analytics/qoe/log").map { JSONObject(it).getJSONArray("snapshots") }
            .flatMap { all -> (0 until all.length()).map { all.getJSONObject(it) } }.filter { it.getString("s") in playing }
        val positions = qoeEvents().filter { it.optString("playbackStatus") in playing }.map { it.getLong("mediaTime") } + snapshots.map { it.getLong("p") }
        assertTrue(positions.isNotEmpty())
        // The clip runs from 300 to 800 ms, so every such position must fall in that range.
        positions.forEach { assertTrue("$it", it in 300L..800L) }
    }

    @Test
    fun eachItemOfATwoUrlPlaylistIsCountedTimedAndLogged() {
        val items = listOf("$tiny?first", "$tiny?second")
        // what each engine sent for the items (a report that another test's player sends late names its own media)
        val pc = { sent("POST /analytics/pc").map { JSONObject(it).optString("vid") }.filter { it in items } }
        val pt = { sent("POST /analytics/pt").map { JSONObject(it).optString("vid") }.filter { it in items } }
        val qoe = { sent("POST /analytics/qoe/log").map { JSONObject(it).optJSONObject("cu")?.optString("scid") }.filter { it in items } }
        playToEnd(PlaylistSource(items.map { MediaSource(it) }))
        // Each engine must report both items, in playlist order.
        PlayerTesting.await { listOf(pc, pt, qoe).all { it().size == 2 } }
        listOf(pc, pt, qoe).forEach { assertEquals(items, it()) }
    }

    @Test
    fun policyMapsToQualityAndErrorTopicsOnOneUrl() {
        // A host with a port and a trailing slash is joined to /log; with http preferred and host
        // encoding off, as in setUp, both topics share that one URL.
        val response = HttpResponse(200, """{"qoePolicy":{"host":"qoe.example:8080/","path":"/log","timeTable":[3,5]}}""")
        val policy = PolicyMapper("qoe").apply(response)
        assertEquals(listOf("quality", "error"), policy.trackings.stats.map { it.topic })
        assertEquals(setOf("http://qoe.example:8080/log"), policy.trackings.stats.map { it.url }.toSet())
        // The time table also goes onto the error topic.
        assertEquals(listOf(3, 5), policy.trackings.stats[1].timeTable)
        // With the defaults restored, the scheme becomes https and the colon in the host is
        // percent-encoded.
        QoeApi.preferQoeScheme = null
        QoeApi.encodeHost = true
        assertEquals("https://qoe.example%3A8080/log", PolicyMapper("qoe").apply(response).trackings.stats[0].url)
        // The mapper also generates a tid of 22 characters.
        assertEquals(22, policy.tid.length)
    }

    /**
     * Builds a snippet for media v1 in the given state, with the position defaulting to 0.
     */
    private fun snippet(state: PlayerState, position: Long = 0) =
        EventSnippet2(media = Media(metadata = MediaMetadata(id = "v1")), playerState = state, currentPositionMs = position)

    @Test
    fun playTimeCountsOnlyPlayingAndPlayCountOncePerMedia() {
        val count = PlayCountAnalytics(RuntimeEnvironment.getApplication())
        val time = PlayTimeAnalytics(RuntimeEnvironment.getApplication())
        // Both engines start from LOADING; state then sends each state to both engines and sleeps
        // for the given milliseconds, so real time passes in that state.
        listOf(count, time).forEach { it.onInit(snippet(PlayerState.LOADING)) }
        fun state(s: PlayerState, ms: Long) = listOf(count, time).forEach { it.onPlayerStateChanged(snippet(s), s, null) }.also { Thread.sleep(ms) }
        state(PlayerState.PLAYING, 300)
        state(PlayerState.BUFFERING, 100)
        state(PlayerState.PLAYING, 0)
        state(PlayerState.PAUSED, 400)
        time.onSeekFinished(snippet(PlayerState.PAUSED, 12_500), 12_500)
        time.onRelease(snippet(PlayerState.PAUSED))
        PlayerTesting.await { sent("POST /analytics/pt").isNotEmpty() }
        val quality = JSONObject(sent("POST /analytics/pt").single()).getJSONArray("infos").getJSONObject(0).getJSONArray("qs").getJSONObject(0)
        // Only the 300 ms in PLAYING counts toward wt, since the second PLAYING lasts 0 ms; if the
        // 400 ms of PAUSED counted, wt would reach 700 and fail the upper bound.
        assertTrue(quality.getLong("wt") in 300L until 700L)
        // One buffering spell gives a bc of 1 and a bt of at least 100 ms.
        assertEquals(1, quality.getInt("bc"))
        assertTrue(quality.getLong("bt") >= 100)
        // The seek to 12 500 ms is recorded in sp as 12, in whole seconds.
        assertEquals(12, quality.getJSONArray("sp").getInt(0))
        assertEquals(1, sent("POST /analytics/pc").size)
        // A new onInit allows a second count for the same media once it plays again.
        count.onInit(snippet(PlayerState.LOADING))
        count.onPlayerStateChanged(snippet(PlayerState.PLAYING), PlayerState.PLAYING, null)
        PlayerTesting.await { sent("POST /analytics/pc").size == 2 }
        assertEquals("v1", JSONObject(sent("POST /analytics/pc")[1]).getString("vid"))
    }

    @Test
    fun outStreamBeaconsFireOnFirstFrameProgressAndEnd() {
        // Builds a tracking whose beacon URL ends in its type and offset; progress offsets are
        // measured in elapsed watching time, and all others in position.
        fun tracking(type: TrackingEventType, offset: Long = 0) = PlaybackTracking(type, offset, Uri.parse("${base}beacon/${type.name.lowercase()}$offset"),
            if (type == TrackingEventType.PROGRESS) TrackingOffsetType.ELAPSED_TIME else TrackingOffsetType.POSITION)
        val trackings = listOf(tracking(TrackingEventType.IMPRESSION), tracking(TrackingEventType.PERCENTILE, 5000),
            tracking(TrackingEventType.PROGRESS, 1000), tracking(TrackingEventType.PROGRESS, 2000), tracking(TrackingEventType.COMPLETED))
        val media = Media(metadata = MediaMetadata(playbackTrackings = trackings))
        val ad = OutStreamAdAnalytics()
        fun at(position: Long, watched: Long) = EventSnippet2(media = media, currentPositionMs = position, watchingTimeMs = watched)
        ad.onInit(at(0, 0))
        // The first frame fires the impression. Progress at position 6000 with 2500 ms watched
        // passes the 5000 percentile and both progress offsets, while 6500/2600 adds nothing.
        // Seeking back to 1000 re-arms the percentile, which fires again at 5000, while progress
        // beacons, tied to watching time, do not repeat. FINISHED then fires completed.
        ad.onRenderedFirstFrame(at(0, 0))
        ad.onProgress(at(6000, 2500))
        ad.onProgress(at(6500, 2600))
        ad.onSeekFinished(at(1000, 2700), 1000)
        ad.onProgress(at(5000, 2800))
        ad.onPlayerStateChanged(at(5000, 2800), PlayerState.FINISHED, null)
        val beacons = listOf("impression0", "percentile5000", "progress1000", "progress2000", "percentile5000", "completed0")
        PlayerTesting.await { sent("GET /analytics/beacon").size == beacons.size }
        // The lists are compared sorted, since the beacons may arrive in any order.
        assertEquals(beacons.sorted(), received.filter { it.startsWith("GET") }.map { it.substringAfter("beacon/").trim() }.sorted())
    }

    @Test
    fun focusPriorityPropertiesReachTheFocusedPlayer() {
        // Properties stored under priority 300 reach the player of the focus claimed with 300, not
        // the one claimed with 310.
        Player2.players().propertiesByPriority[300] = AnalyticsProperties(playMode = PlayMode2.PIP, contentId = "pip-item", displayMode = ScreenMode2.FULL)
        val low = com.naver.prismplayer.player.PlayerFocus.claimFocus(310)
        val high = com.naver.prismplayer.player.PlayerFocus.claimFocus(300)
        val properties = high.player!!.analyticsProperties
        assertEquals(PlayMode2.PIP, properties.playMode)
        assertEquals("pip-item", properties.contentId)
        // the play count names the modes of the player's properties
        playToEnd(MediaSource(tiny), high.player!!)
        PlayerTesting.await { sent("POST /analytics/pc").isNotEmpty() }
        // The FULL display mode is reported as F in sm, and the play mode is reported by name in
        // pm.
        assertEquals("PIP" to "F", JSONObject(sent("POST /analytics/pc").single()).let { it.getString("pm") to it.getString("sm") })
        high.release()
        low.release()
        // Clears the shared priority map so that other tests see no entries.
        Player2.players().propertiesByPriority.clear()
    }

    @Test
    fun liveRetryPolicies() {
        val player = DefaultPlayer()
        val behind = RuntimeException(com.google.android.exoplayer2.source.BehindLiveWindowException())
        // A BehindLiveWindowException as the cause is retried; any other exception gives no
        // decision, which is null.
        assertEquals(RetryPolicy.ACTION_RETRY, LoadInterceptor().decideRetry(behind, 0, 0, player)?.action)
        assertNull(LoadInterceptor().decideRetry(RuntimeException(), 0, 0, player))
        val retry = RetryInterceptor(delay = 1000, baseRetryDelay = 15_000)
        // With 3 and 14 999, the interceptor reloads after its 1000 ms delay; with 4 and 15 000,
        // it returns null.
        assertEquals(RetryPolicy.reload(1000), retry.decideRetry(RuntimeException(), 3, 14_999, player))
        assertNull(retry.decideRetry(RuntimeException(), 4, 15_000, player))
    }

    @Test
    fun deviceReportListsSystemDisplayAndDecoders() {
        val report = JSONObject(DeviceInfoCollector.getDeviceInfoReport().blockingGet())
        assertEquals(android.os.Build.VERSION.SDK_INT, report.getJSONObject("system").getInt("SDK_INT"))
        assertTrue(report.getJSONObject("display").has("supportedHdrTypes"))
        assertTrue(report.getJSONObject("media").has("decoders"))
    }

    @Test
    fun gpopOptionsNeedTheApiAndTheVersion1Block() {
        val json = """{"connection":{"apis":{"url":"pop.example","ssl":"Y"}},"optional":{"1":{"k":1}}}"""
        // Parsing needs connection.apis.url and the optional block keyed 1; buildDate then
        // defaults to -1 and fallbackApiUrl to null.
        val options = com.naver.prismplayer.api.gpopOptionsOf(json)!!
        assertEquals("pop.example", options.apiUrl)
        assertEquals(-1L, options.buildDate)
        assertNull(options.fallbackApiUrl)
        assertEquals(1, options.optionsV1.json.getInt("k"))
        // Without the 1 block, without apis, or with text that is not JSON, the result is null.
        assertNull(com.naver.prismplayer.api.gpopOptionsOf(json.replace(""""1":{"k":1}""", "")))
        assertNull(com.naver.prismplayer.api.gpopOptionsOf("""{"connection":{}}"""))
        assertNull(com.naver.prismplayer.api.gpopOptionsOf("not json"))
    }

    @Test
    fun qoeReportsAtItsTimeTableAndErrorsAtOnce() {
        val qoe = QoeAnalytics(RuntimeEnvironment.getApplication())
        // Each at(ms) copies the start snippet with a logTime of 1000 + ms and feeds it to
        // onUpdateSnapshot first, so the engine sees a fresh snapshot before each event.
        val start = EventSnippet2(media = Media(metadata = MediaMetadata(contentId = "c1")), logTime = 1_000)
        fun at(ms: Long) = start.copy(logTime = 1_000 + ms).also { qoe.onUpdateSnapshot(it) }
        qoe.onInit(at(0))
        qoe.onBufferingStarted(at(100), true)
        // A second buffering start while already buffering still leaves only one bufferingStart
        // event.
        qoe.onBufferingStarted(at(600), true)
        // Calls onProgress at 3000 ms on each poll until the quality log is posted.
        PlayerTesting.await { qoe.onProgress(at(3_000)); sent("POST /analytics/qoe/log").isNotEmpty() }
        qoe.onProgress(at(4_000))
        // The error state is posted at once, without waiting for the time table, which brings the
        // total to two logs.
        qoe.onPlayerStateChanged(at(4_100), PlayerState.ERROR, com.naver.prismplayer.player.PrismPlayerException.playbackException(RuntimeException()))
        PlayerTesting.await { sent("POST /analytics/qoe/log").size == 2 }
        val (quality, error) = sent("POST /analytics/qoe/log").map { JSONObject(it) }
        assertEquals("quality" to "error", quality.getString("topic") to error.getString("topic"))
        assertEquals(listOf("playbackStart", "bufferingStart"), quality.getJSONArray("events").let { e -> (0 until e.length()).map { e.getJSONObject(it).getString("name") } })
        assertEquals("c1", quality.getJSONObject("cu").getString("scid"))
        assertEquals(listOf("error", "playerError"), error.getJSONArray("events").let { e -> (0 until e.length()).map { e.getJSONObject(it).getString("name") } })
        // The playerError event carries the error itself.
        assertTrue(error.getJSONArray("events").getJSONObject(1).has("error"))
    }
}
