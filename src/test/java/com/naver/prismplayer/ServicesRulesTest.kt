/*
 * Groups small rule tests for the player's services, each class on its own Robolectric runner: URL
 * signing, offline file naming, ID3 metadata mapping, the mutable live-status provider, the error
 * logger, Gson parsing, the log level filter, a persisted logger preference and the download
 * notifiers. Each test builds its inputs directly and calls the unit under test without a player.
 * The logger test is the exception that polls a shared instance map, because its send happens off
 * the test thread.
 */
package com.naver.prismplayer

import android.net.Uri
import android.util.Base64
import com.naver.exoplayer.cache.getAudioFile
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.MutableLiveProvider
import com.naver.exoplayer.cache.getProtectedFile
import com.naver.exoplayer.cache.getSubtitleFile
import com.naver.prismplayer.metadata.PrivateMetadata
import com.naver.prismplayer.metadata.TextMetadata
import com.naver.prismplayer.utils.encrypt
import com.naver.prismplayer.utils.toMetadataMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServicesRulesTest {
    @Test
    fun signsUrlWithHmacAndLeavesItWithoutKey() {
        val url = "https://api.example/play?videoId=42"
        // With a null key, the string form of encrypt hands back the URL as it was.
        assertEquals(url, url.encrypt(null))
        val signed = Uri.parse(url).encrypt("secret")
        val msgpad = signed.getQueryParameter("msgpad")!!
        // Recomputes the signature: HMAC-SHA1 keyed with the secret's bytes, over the unsigned URL
        // followed by the msgpad value the call added, then Base64 without line wraps; the result
        // must equal the md parameter.
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("secret".toByteArray(), "HmacSHA1")) }
        val md = Base64.encodeToString(mac.doFinal((url + msgpad).toByteArray()), Base64.NO_WRAP)
        assertEquals(md, signed.getQueryParameter("md"))
        // Signing adds parameters but keeps the original query ones.
        assertEquals("42", signed.getQueryParameter("videoId"))
    }

    @Test
    fun offlineFilesAreNamedByHashInTheirFolders() {
        val app = RuntimeEnvironment.getApplication()
        // NCG-protected files go into an ncg folder with an .ncg suffix, while Widevine ones go
        // into the prismplayer_offline folder.
        val ncg = getProtectedFile(app, DrmType.NCG, "v1")
        assertEquals("ncg", ncg.parentFile!!.name)
        assertTrue(ncg.name.endsWith(".ncg"))
        assertEquals("prismplayer_offline", getProtectedFile(app, DrmType.WIDEVINE, "v1").parentFile!!.name)
        // Audio file names depend only on the id: the same id gives the same file and a different
        // id gives a different one.
        assertEquals(getAudioFile(app, "a1"), getAudioFile(app, "a1"))
        assertNotEquals(getAudioFile(app, "a1"), getAudioFile(app, "a2"))
        // Subtitles of one video share a folder and are told apart by their URI.
        val en = getSubtitleFile(app, "v1", Uri.parse("https://s/en.vtt"))
        val ko = getSubtitleFile(app, "v1", Uri.parse("https://s/ko.vtt"))
        assertEquals(en.parentFile, ko.parentFile)
        assertNotEquals(en, ko)
    }

    @Test
    fun id3MetadataBecomesAMap() {
        // A private-frame payload made of a leading byte and KEY/VALUE markers; the trailing text
        // has no markers, and no entry comes from it.
        val priv = byteArrayOf(0x03) + "a#KEY#1#VALUE#b#KEY#2#VALUE#bad".toByteArray()
        val map = toMetadataMap(listOf(PrivateMetadata("NAVER", priv), PrivateMetadata("other", priv), TextMetadata("TIT2", "t")))
        assertEquals(mapOf("a" to "1", "b" to "2", "TIT2" to "t"), map)
        // An empty frame list gives null, not an empty map.
        assertNull(toMetadataMap(emptyList()))
    }
}

@RunWith(RobolectricTestRunner::class)
class LiveProviderRulesTest {
    @Test
    fun mutableProviderPublishesToLiveObserversOnly() {
        val provider = MutableLiveProvider()
        val first = mutableListOf<Any?>()
        val second = mutableListOf<Any?>()
        // Each observer records the status and extra as a pair, or the error, in its own list.
        fun observer(into: MutableList<Any?>) = object : LiveProvider.Observer {
            override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) { into += liveStatus to extra }
            override fun onError(e: Throwable) { into += e }
        }
        val cancel = provider.subscribe(observer(first))
        provider.start(Media())
        provider.command(MutableLiveProvider.ACTION_UPDATE_LIVE_STATUS,
            MutableLiveProvider.Param(LiveStatus.STARTED, "x"))
        // This observer subscribes after STARTED was published and still gets it first, so a
        // subscriber receives the current status when it subscribes.
        provider.subscribe(observer(second))
        // Once cancelled, the first observer hears nothing more: ENDED reaches only the second
        // observer, with a null extra because update is given none.
        cancel.cancel()
        provider.update(LiveStatus.ENDED)
        assertEquals(listOf<Any?>(LiveStatus.STARTED to "x"), first)
        assertEquals(listOf<Any?>(LiveStatus.STARTED to "x", LiveStatus.ENDED to null), second)
    }
}

@RunWith(RobolectricTestRunner::class)
class NeloLoggerTest {
    @Test
    fun reportsTaggedErrorsOnceSetUp() {
        val app = RuntimeEnvironment.getApplication()
        val logger = com.naver.prismplayer.logger.NeloLogger(app, "http://127.0.0.1:1/nelo", "1", "shop", "2.0", "p1")
        logger.log(android.util.Log.ERROR, "Player", "boom", "E42", null)
        logger.log(android.util.Log.VERBOSE, "Player", "quiet", "log", null)
        // Deliveries are read back through a static instances map keyed by name; sending runs off
        // this thread, so the loop polls every 5 ms for up to 5 s until one entry has been sent.
        val nelo = com.navercorp.nelo2.android.u_2.instances
        val end = System.currentTimeMillis() + 5000
        while (nelo["neonplayer-android"]?.sent != 1 && System.currentTimeMillis() < end) Thread.sleep(5)
        val instance = nelo["neonplayer-android"]!!
        // Only the ERROR entry was sent, formatted as level, code in brackets, tag and message;
        // the VERBOSE one was dropped.
        assertEquals(listOf("ERROR [E42] Player: boom"), instance.logs)
        // The fourth constructor argument becomes the AppName field.
        assertEquals("shop", instance.fields["AppName"])
        assertTrue(runCatching { com.naver.prismplayer.logger.NeloLogger(app, "x", "1", "a", "b", "c") }.isFailure)
    }
}

@RunWith(RobolectricTestRunner::class)
class ApiParsingTest {
    @Test
    fun gsonPoolReadsAudioManifestAndLiveStatus() {
        val json = """{"message":"ok","result":{"hlsManifest":{"url":"https://a/m.m3u8"},"ail":{"q":"96","du":180000,"sid":7}}}"""
        // withGson runs the block with a pooled Gson as receiver and returns its result; the
        // nested ail block gives du as a Long.
        val manifest = com.naver.prismplayer.api.GsonPool.withGson { fromJson(json, com.naver.prismplayer.api.audioplatform.AudioManifest::class.java) }
        assertEquals("https://a/m.m3u8", manifest.result!!.hlsManifest!!.url)
        assertEquals(180000L, manifest.result!!.ail.du)
        com.naver.prismplayer.api.GsonPool.withGson {
            // Live statuses are read from lowercase names, and a name with no matching status
            // gives null rather than an exception.
            assertEquals(LiveStatus.STARTED, fromJson("\"started\"", LiveStatus::class.java))
            assertNull(fromJson("\"onair\"", LiveStatus::class.java))
            assertEquals(Uri.parse("https://a/b?c=1"), fromJson("\"https://a/b?c=1\"", Uri::class.java))
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class NeloLevelFilterTest {
    @Test
    fun disabledLoggerPassesOnlyErrorsAndAbove() {
        val report = com.naver.nelo.sdk.android.logger.loghandler.ReportLogHandler()
        val logger = com.naver.nelo.sdk.android.logger.LevelFilterLogger(report)
        val levels = com.naver.nelo.sdk.android.LogLevel.values()
        // While the filter is disabled, it passes only levels from ERROR up, and each passed entry
        // keeps its attribute map.
        levels.forEach { logger.log(it, "off", null, mapOf("x" to 1), null) }
        logger.isEnabled = true
        // Once enabled, even DEBUG passes; its empty attribute map leaves x absent, hence the null
        // in the last check.
        logger.log(com.naver.nelo.sdk.android.LogLevel.DEBUG, "on", null, emptyMap(), 5L)
        assertEquals(listOf("ERROR off", "FATAL off", "DEBUG on"), report.entries.map { "${it.level} ${it.message}" })
        assertEquals(listOf(1, 1, null), report.entries.map { it.attributes["x"] })
    }
}

@RunWith(RobolectricTestRunner::class)
class NeloPersistentTest {
    @Test
    fun cacheSizeDefaultsToMinusOneAndIsKept() {
        val loader = com.naver.nelo.sdk.android.persistent.PersistentLoader
        loader.init(RuntimeEnvironment.getApplication())
        @Suppress("UNCHECKED_CAST")
        val size = loader.findPreference("logs_cache_size") as com.naver.nelo.sdk.android.persistent.CachedPreference<Long>
        // The preference starts at -1 when nothing was stored, and a value set on it is what a
        // later lookup by the same name returns.
        assertEquals(-1L, size.get())
        size.set(2048L)
        assertEquals(2048L, (loader.findPreference("logs_cache_size") as com.naver.nelo.sdk.android.persistent.CachedPreference<*>).get())
        assertNull(loader.findPreference(""))
    }
}

@RunWith(RobolectricTestRunner::class)
class DownloadNotifierTest {
    @Test
    fun downloadMapIsUpdatedBeforeListenersHear() {
        val manager = com.naver.prismplayer.offline.DownloadManager
        val request = com.google.android.exoplayer2.offline.DownloadRequest.Builder("d1", Uri.parse("https://v/a.mp4")).build()
        // In the library's Download constructor, the arguments after the state are start time,
        // update time, content length, stop reason and failure reason.
        val download = com.google.android.exoplayer2.offline.Download(request, com.google.android.exoplayer2.offline.Download.STATE_QUEUED, 0, 0, -1, 0, 0)
        val seen = mutableListOf<String>()
        manager.listeners += object : com.naver.prismplayer.offline.DownloadManager.Listener {
            override fun onDownloadAdded(download: com.google.android.exoplayer2.offline.Download) { seen += "added:${manager.downloads.containsKey("d1")}" }
            override fun onDownloadRemoved(download: com.google.android.exoplayer2.offline.Download) { seen += "removed:${manager.downloads.containsKey("d1")}" }
        }
        // Each notifier is a callable object: the added one must put the download into the map
        // before its listener runs, and the removed one must take it out first, as the recorded
        // containsKey values show.
        com.naver.prismplayer.offline.DownloadAddedNotifier(download)()
        com.naver.prismplayer.offline.DownloadRemovedNotifier(download)()
        assertEquals(listOf("added:true", "removed:false"), seen)
    }
}
