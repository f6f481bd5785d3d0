/*
 * Tests pre-roll ads on media loaded through GladMediaSource with an ad tag. GladAdLoader.store
 * decides what a tag answers: a media URL, a missing file, or nothing. tearDown clears it so no
 * test sees another's ad. playWithAd plays to the end and collects ad events from both the player
 * listener and analytics, plus ad errors. Other tests check ad mode in the player view, the
 * default loader settings and timing, and the custom parameters added to Glad media.
 */
package com.naver.prismplayer.glad

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.Player3
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.videoadvertise.AdErrorEvent
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.COMPLETED
import com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED
import com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.CONTENT_RESUME_REQUESTED
import com.naver.prismplayer.videoadvertise.AdEvent.AdEventType.LOADED
import com.naver.prismplayer.videoadvertise.AdEvent2
import com.naver.prismplayer.videoadvertise.CombinedAdMedia
import com.naver.prismplayer.videoadvertise.DEFAULT_AD_SETTINGS
import android.view.View
import com.naver.prismplayer.R
import com.naver.prismplayer.ui.PlayerScreen
import com.naver.prismplayer.ui.SeekBarTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class GladAdsTest {
    @Before
    fun setUp() {
        // Every test needs the stub server and an initialised Player2.
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = GladAdLoader.store(TAG, null)

    /**
     * Loads the content with the ad tag [TAG], plays it to its end and does [atEnd]: the ad events (player, analytics) and
     * ad errors seen.
     */
    private fun playWithAd(atEnd: (DefaultPlayer) -> Unit = {}): Triple<List<AdEvent.AdEventType>, List<AdEvent.AdEventType>, List<Throwable>> {
        // Cast to DefaultPlayer further down, so this relies on the factory creating one.
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        val events = mutableListOf<AdEvent.AdEventType>()
        val analytics = mutableListOf<AdEvent.AdEventType>()
        val errors = mutableListOf<Throwable>()
        // The same ad events are recorded by two routes, the player listener and analytics, so a
        // test can check that both agree.
        player.addEventListener(object : PlayerListener {
            override fun onAdEvent(event: AdEvent) { events += event.type }
        })
        player.registerAnalyticsListener(object : AnalyticsListener2 {
            override fun onAdEvent(eventSnippet: EventSnippet2, adEvent: AdEvent) { analytics += adEvent.type }
            override fun onAdError(eventSnippet: EventSnippet2, adError: AdErrorEvent) { errors += adError.error }
        })
        player.load(GladMediaSource(MediaSource(StubServers.live().baseUrl + "media/tiny.mp4"), TAG))
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        // atEnd runs after FINISHED and before release, while the player still holds its media.
        atEnd(player as DefaultPlayer)
        player.release()
        return Triple(events, analytics, errors)
    }

    @Test
    fun aStoredAdPlaysBeforeTheContentAndItsEventsReachTheListenersAndAnalytics() {
        // The content's own media file also serves as the ad.
        GladAdLoader.store(TAG, StubServers.live().baseUrl + "media/tiny.mp4")
        val (events, analytics, errors) = playWithAd { player ->
            // prepared anew (another subtitle) at the end: the ad that was played is not played again
            player.setTextMedia(MediaText("off", null))
            PlayerTesting.await { player.engine.state == Player3.PlayerState.FINISHED }
        }
        // Loaded, then content paused for the ad, the ad completed, and content resumed.
        assertEquals(listOf(LOADED, CONTENT_PAUSE_REQUESTED, COMPLETED, CONTENT_RESUME_REQUESTED), events)
        assertEquals(events, analytics)
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun duringThePreRollThePlayerViewIsInAdModeAndBackForTheContent() {
        GladAdLoader.store(TAG, StubServers.live().baseUrl + "media/tiny.mp4")
        val screen = PlayerScreen()
        // uiContext holds the view's observable state; streamType switches the seek bar between
        // the AD and CONTENT themes.
        val ui = screen.view.uiContext!!
        val controls = listOf(screen.find<View>(R.id.adControlsLayout), screen.find<View>(R.id.adProgressBar))
        screen.player.load(GladMediaSource(MediaSource(StubServers.live().baseUrl + "media/tiny.mp4"), TAG))
        screen.player.play()
        // The AD theme marks the start of the pre-roll; at that moment both ad controls must be
        // visible.
        PlayerTesting.await { ui.streamType.value == SeekBarTheme.AD }
        assertTrue(screen.player.isPlayingAd)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), controls.map { it.visibility })
        PlayerTesting.await { screen.player.state == PlayerState.FINISHED }
        // Once the content finishes, the theme, the ad flag and both controls are back in content
        // mode.
        assertEquals(SeekBarTheme.CONTENT, ui.streamType.value)
        assertFalse(screen.player.isPlayingAd)
        assertEquals(listOf(View.GONE, View.GONE), controls.map { it.visibility })
        screen.close()
    }

    @Test
    fun anAdWithoutAnAnswerOrWhoseMediaFailsIsLeftOutAndReportedAsAnAdError() {
        // no ad stored: "no ad" is an ad error and only the content plays
        playWithAd().let { (events, _, errors) ->
            assertEquals(emptyList<AdEvent.AdEventType>(), events)
            // With no ad stored, the ad error is a NoSuchElementException.
            assertTrue(errors.single() is NoSuchElementException)
        }
        // an ad whose media is not there: loaded, then skipped with the load error
        GladAdLoader.store(TAG, StubServers.live().baseUrl + "media/missing.mp4")
        playWithAd().let { (events, _, errors) ->
            assertEquals(listOf(LOADED), events)
            // LOADED still fires, but the missing media ends in an IOException with no pause or
            // resume of the content.
            assertTrue(errors.single() is IOException)
        }
    }

    @Test
    fun gladMediaAsksTheAdLoaderAndPlaysItsContentWhenNoAdComes() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        // "ad-tag" is never stored, so no ad comes and only the content plays.
        player.load(GladMediaSource(MediaSource(StubServers.live().baseUrl + "media/tiny.mp4"), "ad-tag"))
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        val timing = player.media!!.timing!!
        // The tag is kept as the timing's extra, and the ad event carries the pcmo custom param
        // set to mo.
        assertEquals("ad-tag", timing.extra)
        assertEquals("mo", (timing.adEvent as AdEvent2).customParams["pcmo"])
        val ad = player.adMedia as CombinedAdMedia
        // The primary ad of the combined ad media is the GladAdLoader with the default settings
        // and no flags.
        assertSame(DEFAULT_AD_SETTINGS, (ad.primaryAd as GladAdLoader).adSettings)
        assertEquals(0, ad.flags)
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        player.release()
    }

    @Test
    fun onlyGladMediaWithoutAnAdEventGetsTheCustomParams() {
        // initialPosition 12_500 ms becomes pt 12.5 in seconds.
        val media = Media(metadata = MediaMetadata(videoId = "v1", tid = "t1", sid = 7), initialPosition = 12_500)
        // Without GLAD timing, the same instance comes back unchanged.
        assertSame(media, media.applyCustomParamsForGlad())
        val glad = media.toBuilder().timing(MediaTiming(adSystem = "GLAD")).build()
        val params = (glad.applyCustomParamsForGlad().timing!!.adEvent as AdEvent2).customParams
        assertEquals(listOf("t1", "v1", "12.5", "7"), listOf(params["tid"], params["vid"], params["pt"], params["sid"]))
        // Media that already has an ad event comes back as is, with no params added.
        val withEvent = glad.toBuilder().timing(MediaTiming(provider = "GLAD", adEvent = AdEvent2())).build()
        assertSame(withEvent, withEvent.applyCustomParamsForGlad())
    }

    private companion object {
        /**
         * Differs from the "ad-tag" used in
         * gladMediaAsksTheAdLoaderAndPlaysItsContentWhenNoAdComes, which is never stored.
         */
        const val TAG = "ad-tag-stored"
    }
}
