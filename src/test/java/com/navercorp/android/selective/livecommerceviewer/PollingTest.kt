/*
 * Tests that the overlay PiP polling manager and the short-clip polling controller fire polls on
 * main-looper timers whose kinds and intervals follow live status and server-given intervals.
 * Before each test, online() initialises CommonManager and marks the active network as having
 * internet capability. idle() advances the looper clock by whole seconds so the scheduled polls
 * run.
 */
package com.navercorp.android.selective.livecommerceviewer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonConfigs
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.polling.PollingListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.PollingType
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveOverlayPipPollingManager
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipPollingController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipTypeListener
import livestatus.LiveStatus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.PollingType as ClipPollingType

@RunWith(RobolectricTestRunner::class)
class PollingTest {
    private val url = "https://shoppinglive.naver.com/lives/1"

    @Before
    fun online() {
        val app = RuntimeEnvironment.getApplication()
        CommonManager.init(app, CommonConfigs("ace", "ua", "inapp-ua", "1.0"))
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are attached to whatever network is currently active, so connectivity
        // checks see internet access.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun overlayPipPollsByLiveStatusAndTakesNewIntervals() {
        val polled = mutableListOf<PollingType>()
        val manager = ShoppingLiveOverlayPipPollingManager(ShoppingLiveViewerRequestInfo(url), ShoppingLiveExtraRequestParamsHolder(),
            object : PollingListener { override fun onPolling(pollingType: PollingType) { polled.add(pollingType) } })
        // Before any live status is known, the 7 s after the PiP start bring exactly two LIVE_INFO
        // polls.
        manager.setPipStart(true)
        idle(7)
        assertEquals(listOf(PollingType.LIVE_INFO, PollingType.LIVE_INFO), polled)

        manager.onLiveInfoChanged(ShoppingLiveInfoResult(status = LiveStatus.ONAIR))
        // Only the second argument, a 10 s interval, is given. While ON AIR, 20 s then bring three
        // LIVE_EXTRA polls and no LIVE_INFO poll.
        manager.changePollingMode(null, 10_000, null, null, null)
        polled.clear()
        idle(20)
        assertEquals(3, polled.count { it == PollingType.LIVE_EXTRA })
        assertEquals(0, polled.count { it == PollingType.LIVE_INFO })

        // After END, every poll in the next 60 s is LIVE_DURATION_TIME; the count is not checked.
        manager.onLiveInfoChanged(ShoppingLiveInfoResult(status = LiveStatus.END))
        polled.clear()
        idle(60)
        assertEquals(setOf(PollingType.LIVE_DURATION_TIME), polled.toSet())
    }

    @Test
    fun shortClipPollingAppliesAChangedInterval() {
        val polled = mutableListOf<ClipPollingType>()
        val controller = ShortClipPollingController(listOf(ClipPollingType.INFO), ShoppingLiveViewerRequestInfo(url),
            object : ShortClipTypeListener { override fun onTypeSelected(type: ClipPollingType) { polled.add(type) } })
        controller.setPageSelected(true)
        // Polling starts only with the page selected and a result that asks for info polling, here
        // every 10 s, so one poll fires within 10 s.
        controller.onUpdateShortClipResult(ShoppingLiveViewerShortClipResult(isStartInfoPolling = true, pollingInterval = 10_000))
        idle(10)
        assertEquals(1, polled.size)
        controller.onUpdateShortClipResult(ShoppingLiveViewerShortClipResult(isStartInfoPolling = true, pollingInterval = 20_000))
        polled.clear()
        idle(20)
        // After the interval changes to 20 s, one poll in 20 s shows the new interval replaced the
        // old one, which would have given two.
        assertEquals(1, polled.size)
    }
}
