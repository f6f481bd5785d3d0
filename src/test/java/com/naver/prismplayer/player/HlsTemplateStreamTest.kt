/*
 * Plays an HLS stream whose video entry carries a template, and checks that the master and media
 * playlists are written on the device, so only the segment is fetched from the stub server. The
 * test starts the stub servers, initialises Player2 and claims focus at priority 100 to get the
 * shared player. In finally it releases that focus and resets PlayerFocus2, so later tests start
 * with no focus held.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.PlayInfoMediaSupplier
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.toSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class HlsTemplateStreamTest {
    @Test
    fun templateStreamPlaysFromPlaylistsWrittenOnTheDevice() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        val focus = PlayerFocus.claimFocus(100)
        val player = focus.player!!
        try {
            val base = StubServers.live().baseUrl + "media/"
            // Counts the requests made before loading, so that the drop below keeps only the
            // requests this playback makes.
            val before = StubServers.live().requests.size
            // The template names tiny.ts as its segment format, which is why GET /media/tiny.ts is
            // the request expected.
            val template = """{"type":"hls","body":{"extInfos":["1.000"],"bandwidth":200000,"resolution":"32x32","format":"tiny.ts"}}"""
            val json = """{"meta":{"masterVideoId":"t1"},"streams":[{"type":"HLS","source":"${base}master.m3u8",
                "videos":[{"id":"v1","source":"${base}v1.m3u8","encodingOption":{"width":32,"height":32},"template":$template}]}]}"""
            player.load(PlayInfoMediaSupplier(PlayInfo.from(json).single()).toSource())
            player.play()
            PlayerTesting.await { player.state == Player2.PlayerState.PLAYING }
            val requests = StubServers.live().requests.drop(before)
            // only the segment comes from the server: both playlists are written on the device
            assertEquals(true, "GET /media/tiny.ts" in requests)
            assertEquals(listOf<String>(), requests.filter { it.endsWith(".m3u8") })
        } finally {
            focus.release()
            PlayerFocus2.reset()
        }
    }
}
