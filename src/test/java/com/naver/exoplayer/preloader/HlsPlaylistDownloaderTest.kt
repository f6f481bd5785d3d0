/*
 * Downloads a small HLS playlist from the live stub server through an ExoPlayer cache, then checks
 * that the playlist and its segment are stored under keys carrying the content id and that the
 * segment's bytes are complete.
 */
package com.naver.exoplayer.preloader

import android.net.Uri
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.naver.exoplayer.preloader.downloader.HlsPlaylistDownloader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HlsPlaylistDownloaderTest {
    @Test
    fun downloaderCachesThePlaylistAndItsSegmentsUnderTheContentId() {
        StubServers.start()
        val app = RuntimeEnvironment.getApplication()
        // NoOpCacheEvictor removes no entries, so nothing downloaded is dropped before the
        // assertions.
        val cache = SimpleCache(File(app.cacheDir, "preload"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
        try {
            val factory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
            val url = Uri.parse(StubServers.live().baseUrl + "media/tiny.m3u8")
            // PreloadSource carries the URL, content id p1 and the caching factory; the assertions
            // run straight after download returns, so the content is cached by then.
            HlsPlaylistDownloader.create(PreloadSource(url, "p1", factory)).download(null)
            // the media playlist and its segment are cached under keys that name the content
            assertEquals(true, cache.keys.containsAll(setOf("/media/tiny.m3u8?cache_content_id=p1", "/media/tiny.ts?cache_content_id=p1")))
            // The cached segment length must equal the segment file's size, with -1 asking for the
            // bytes up to the end.
            assertEquals(File("src/test/resources/media/tiny.ts").length(), cache.getCachedBytes("/media/tiny.ts?cache_content_id=p1", 0, -1))
        } finally {
            // Released in finally so the cache folder is let go even when an assertion fails.
            cache.release()
        }
    }
}
