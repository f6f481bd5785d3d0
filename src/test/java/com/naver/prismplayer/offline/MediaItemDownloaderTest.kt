/*
 * Tests `MediaItemDownloader` against the stub server, covering both download and offline
 * playback. A `MediaItem` is built whose URI comes from `SecurityUtils.buildDownloadUri` with an
 * optional checksum. The downloader writes to the protected file that `getProtectedFile` finds by
 * media id. The first test checks progress, content, and rejection when the checksum does not
 * match. The second plays the saved file and counts server requests before and after.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.MediaItem
import com.naver.exoplayer.cache.getProtectedFile
import com.naver.prismplayer.DownloadMediaSource
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.offline.downloader.MediaItemDownloader
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.security.SecurityUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.io.File
import java.io.IOException
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class MediaItemDownloaderTest {
    @Test
    fun downloadsTheFileCheckedByItsChecksum() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        val bytes = File("src/test/resources/media/tiny.mp4").readBytes()
        // The MD5 of the test file as lower-case hex, two digits per byte; it is the checksum the
        // good download must match.
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        fun item(id: String, checksum: String) = MediaItem.Builder().setMediaId(id)
            .setUri(SecurityUtils.buildDownloadUri("${StubServers.live().baseUrl}media/tiny.mp4", checksum)).build()

        val percents = mutableListOf<Float>()
        MediaItemDownloader(item("v1", md5), DownloadMeta()).download { _, _, percent -> percents += percent }
        val file = getProtectedFile(RuntimeEnvironment.getApplication(), DrmType.SECURE_VOD, "v1")
        assertArrayEquals(bytes, file.readBytes())
        // Progress is reported as a percent and ends at 100.
        assertEquals(100f, percents.last())

        // a file that does not match its checksum is not kept
        val bad = MediaItemDownloader(item("v2", "0".repeat(32)), DownloadMeta())
        // A mismatching checksum makes `download` throw `IOException`, and the check below shows
        // the file is then gone.
        assertEquals(true, runCatching { bad.download(null) }.exceptionOrNull() is IOException)
        assertFalse(getProtectedFile(RuntimeEnvironment.getApplication(), DrmType.SECURE_VOD, "v2").exists())
    }

    @Test
    fun aDownloadedVideoPlaysOfflineFromItsFile() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
        // A null checksum downloads without checking.
        val item = MediaItem.Builder().setMediaId("v3").setUri(SecurityUtils.buildDownloadUri("${StubServers.live().baseUrl}media/tiny.mp4", null)).build()
        MediaItemDownloader(item, DownloadMeta()).download(null)
        val file = getProtectedFile(RuntimeEnvironment.getApplication(), DrmType.SECURE_VOD, "v3")
        // Request count taken after the download, so anything asked during playback would raise
        // it.
        val requests = StubServers.live().requests.size

        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        // `DownloadMeta` hands the player the saved file and a title; the title reappears as the
        // media title.
        player.load(DownloadMediaSource(item, DownloadMeta(title = "downloaded", file = file)))
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        assertEquals("downloaded", player.media!!.metadata.title)
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        player.release()
        // played from the file alone: the server was asked nothing more
        assertEquals(requests, StubServers.live().requests.size)
    }
}
