/*
 * Exercises the path from play-info JSON to Media. One test fetches a response from the stub
 * server through VodPlayUri, plays it on a focused player and checks the metadata, the stream sets
 * and that the DASH manifest was requested. Another maps known and unknown API error codes to load
 * errors. The last feeds hand-built JSON through mediaOf to pin the rules for protected streams,
 * fixed qualities, DRM, captions, sprites and ad timing.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.DimensionType
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.PlayInfoMediaSupplier
import com.naver.prismplayer.StreamType
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.mediaOf
import com.naver.prismplayer.loadMedia
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PlayerFocus2
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.toSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VodPlayInfoTest {
    @Test
    fun vodPlayInfoFromThePlayApiPlays() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        // The player belongs to the claimed focus; the finally block releases it and resets
        // PlayerFocus2 so later tests start with no focus held.
        val focus = PlayerFocus.claimFocus(100)
        val player = focus.player!!
        try {
            // single() requires the response to hold exactly one PlayInfo.
            val playInfo = PlayInfo.from(URL("${VodPlayUri.uriOf(ApiStage.RELEASE, 2)!!.uri}tiny").readText()).single()
            player.load(PlayInfoMediaSupplier(playInfo).toSource())
            player.play()
            PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
            val media = player.media!!
            assertEquals("Video tiny", media.metadata.title)
            assertEquals(1000L, media.duration)
            // The adaptive DASH set comes before the progressive-download set with the fixed
            // quality.
            assertEquals(listOf(StreamType.DASH, StreamType.PD), media.streamSets.map { it.type })
            assertEquals("32p", (media.streamSets[1].streams.single().track as VideoTrack).displayName)
            // the adaptive DASH stream is the one played
            assertEquals(true, "GET /vod/tiny/manifest.mpd" in StubServers.live().requests)
        } finally {
            focus.release()
            PlayerFocus2.reset()
        }
    }

    @Test
    fun playApiErrorFailsTheLoad() {
        // test() subscribes and records; the error arrives asynchronously, so its count is awaited
        // before the code is read.
        val load = PlayInfo(errorCode = "DELETED_VIDEO", errorMessage = "gone").loadMedia().test()
        PlayerTesting.await { load.errorCount() == 1 }
        assertEquals(ErrorCode.Api.Play.DELETED_VIDEO, (load.errors()[0] as PrismPlayerException).code)
        // An error string the mapping does not know still fails the load, with the UNKNOWN code.
        val unknown = PlayInfo(errorCode = "SOMETHING_NEW").loadMedia().test()
        PlayerTesting.await { unknown.errorCount() == 1 }
        assertEquals(ErrorCode.Api.Play.UNKNOWN, (unknown.errors()[0] as PrismPlayerException).code)
    }

    @Test
    fun playInfoStreamRules() {
        // Builds one video entry whose width and height both take h; a null source is written as
        // JSON null, and drm text is appended inside the object.
        fun video(id: String, h: Int, kbps: Int, source: String? = "http://h/$id.mp4", drm: String = "") =
            """{"id":"$id","source":${source?.let { "\"$it\"" }},"bitrate":{"video":$kbps},"encodingOption":{"id":"${h}P","name":"${h}P","width":$h,"height":$h}$drm}"""
        // The advertise info is a JSON array stored as a string, from which adSystem is read.
        val json = """{"meta":{"masterVideoId":"m1","advertise":{"url":"http://ad/tag","info":"[{\"adSystem\":\"glad\"}]"}},
            "videos":{"list":[${video("a", 720, 900)},${video("b", 1080, 2000)},${video("c", 720, 1500)},${video("d", 480, 1, null)},
              ${video("e", 480, 700, null, ",\"drm\":{\"type\":\"Widevine\",\"source\":\"http://h/e.mpd\",\"licenseUrl\":\"http://lic\"}")}]},
            "streams":[{"type":"SHLS","source":"http://h/master.m3u8","dimension":"360","keys":[{"type":"url","name":"auth","value":"http://auth"},{"type":"param","name":"k","value":"v"}]}],
            "captions":{"list":[{"source":"http://h/ko.vtt","language":"ko","country":"KR"},{"source":"http://h/en.vtt","language":"en"}]},
            "thumbnails":{"sprites":[{"source":"http://h/s_#.jpg","totalPage":2,"rowCount":2,"columnCount":2,"interval":5}]}}"""
        val media = mediaOf(PlayInfo.from(json).single())
        // The destructuring needs two stream sets: the SHLS stream first, then the fixed videos.
        val (stream, videos) = media.streamSets
        // the SHLS stream: its secure-VOD protection from the auth key, keys as headers, dimension for all
        assertEquals(DrmType.SECURE_VOD, stream.streams.single().contentProtections!!.single().drmType)
        assertEquals("http://auth", stream.streams.single().contentProtections!!.single().licenseUrl)
        assertEquals(mapOf("auth" to "http://auth", "k" to "v"), stream.streams.single().headers)
        assertEquals(true, media.dimension.copyProtected)
        // fixed qualities: highest first, "+" on a resolution's richer duplicates, a sourceless video only with DRM
        assertEquals(listOf("1080s", "720s+", "720s", "480s"), videos.streams.map { (it.track as VideoTrack).displayName })
        assertEquals(listOf("b", "c", "a", "e"), videos.streams.map { it.uri.lastPathSegment!!.substringBefore('.') })
        assertEquals(DrmType.WIDEVINE, videos.streams.last().contentProtections!!.single().drmType)
        // The stream's dimension 360 becomes the dimension of the whole media.
        assertEquals(DimensionType.DIMENSION_360, media.dimension.dimensionType)
        // Captions are numbered text_0, text_1 in list order, whether or not a country is given.
        assertEquals(listOf("text_0", "text_1"), media.textTracks!!.map { it.id })
        // The # in the sprite source is replaced by each page index, 0 and 1 for totalPage 2.
        assertEquals(listOf("http://h/s_0.jpg", "http://h/s_1.jpg"), media.coverInfo.sprite!!.urls.map { it.toString() })
        assertEquals("glad" to "http://ad/tag", media.timing!!.adSystem to media.timing!!.adTagUrl)
    }
}
