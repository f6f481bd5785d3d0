package com.naver.prismplayer.glad

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaTiming
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.Player2.PlayerState
import com.naver.prismplayer.player.PlayerTesting
import com.naver.prismplayer.videoadvertise.AdEvent2
import com.naver.prismplayer.videoadvertise.CombinedAdMedia
import com.naver.prismplayer.videoadvertise.DEFAULT_AD_SETTINGS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServers

@RunWith(RobolectricTestRunner::class)
class GladAdsTest {
    @Before
    fun setUp() {
        StubServers.start()
        Player2.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun gladMediaAsksTheAdLoaderAndPlaysItsContentWhenNoAdComes() {
        val player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
        player.load(GladMediaSource(MediaSource(StubServers.live().baseUrl + "media/tiny.mp4"), "ad-tag"))
        PlayerTesting.await { player.state == PlayerState.PAUSED }
        val timing = player.media!!.timing!!
        assertEquals("ad-tag", timing.extra)
        assertEquals("mo", (timing.adEvent as AdEvent2).customParams["pcmo"])
        val ad = player.adMedia as CombinedAdMedia
        assertSame(DEFAULT_AD_SETTINGS, (ad.primaryAd as GladAdLoader).adSettings)
        assertEquals(0, ad.flags)
        player.play()
        PlayerTesting.await { player.state == PlayerState.FINISHED }
        player.release()
    }

    @Test
    fun onlyGladMediaWithoutAnAdEventGetsTheCustomParams() {
        val media = Media(metadata = MediaMetadata(videoId = "v1", tid = "t1", sid = 7), initialPosition = 12_500)
        assertSame(media, media.applyCustomParamsForGlad())
        val glad = media.toBuilder().timing(MediaTiming(adSystem = "GLAD")).build()
        val params = (glad.applyCustomParamsForGlad().timing!!.adEvent as AdEvent2).customParams
        assertEquals(listOf("t1", "v1", "12.5", "7"), listOf(params["tid"], params["vid"], params["pt"], params["sid"]))
        val withEvent = glad.toBuilder().timing(MediaTiming(provider = "GLAD", adEvent = AdEvent2())).build()
        assertSame(withEvent, withEvent.applyCustomParamsForGlad())
    }
}
