/*
 * Checks the viewer's state store and the counters the stub live server keeps as the viewer runs.
 * Each test registers a broadcast or clip on the shared LiveServer and opens the viewer through
 * the base class. It then polls with await, which idles the main looper between checks, until the
 * server's counters or the store's LiveData hold the expected values. Tasks the viewer posts to
 * the main looper run only when a test idles it, so idleFor is how these tests move the viewer's
 * timers forward. A test that changes NaverLiveHelper.configs sets it back in a finally block.
 */
package com.garnotra.ec.live

import android.os.Looper
import com.garnotra.ec.live.naver.NaverLiveHelper
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerLiveFragment
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.R

/** The viewer's state store (ShoppingLiveViewerViewModel) as ShoppingLive.start runs it, against the stub live server. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerStateTest : ViewerTestBase() {
    /**
     * A live on air gets its page view counted once, and after 30 simulated seconds the server has
     * a watched time of at least 30_000.
     */
    @Test
    fun liveCountsItsPageViewAndReportsTheTimeWatched() {
        // The returned handle shows what the server recorded from the viewer's calls, such as
        // pageViews and durationTime.
        val b = live.addBroadcast(53, "Watched", "ONAIR", false)
        val viewer = open("lives/53")
        await { b.pageViews == 1 }
        // This moves the viewer's timers 30 seconds forward, which matches the 30_000 threshold
        // awaited next. The check is >= so that an extra report does not fail it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        await { b.durationTime >= 30_000 }
        viewer.finish()
    }

    /**
     * Opening replay 61, then 62, then 61 again must still leave each replay with one page view,
     * so the second visit to 61 adds none.
     */
    @Test
    fun aReplayCountsOnePageViewAmongOtherReplays() {
        val first = live.addBroadcast(61, "First", "END", true)
        val second = live.addBroadcast(62, "Second", "END", true)
        for (path in listOf("replays/61", "replays/62", "replays/61")) {
            val viewer = open(path)
            // Each screen is finished only once its liveInfo has loaded, so every open has really
            // reached the server before the next one starts.
            await { (viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShoppingLiveViewerLiveFragment).viewModel?.liveInfo?.value != null }
            viewer.finish()
        }
        // Drains anything that finishing the screens posted before the counts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, first.pageViews)
        assertEquals(1, second.pageViews)
    }

    /**
     * A short clip's store takes its title, counts and products from the server, and
     * isPageSelected follows the screen's lifecycle.
     */
    @Test
    fun shortClipStoreHoldsTheClipItsCountsAndProductsAndFollowsThePage() {
        val clip = live.addClip(51, "Linen", "tiny.mp4", 5)
        // The store must report this as 2L in likeCount.
        clip.likeCount = 2
        // Only the product's name is checked later; its linkUrl points back at the stub server.
        clip.products.add(JSONObject().put("key", "l1").put("name", "Linen shirt").put("linkUrl", live.getBaseUrl() + "products/l1"))
        // Started directly instead of through open because the test needs the ActivityController
        // to pause the screen.
        ShoppingLive.start(host, live.getBaseUrl() + "shortclips/51", host.application, NaverLiveHelper.configs)
        val controller = setUpViewer()
        val store = (controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment).viewModel
        // An observer is attached so the LiveData is active, which LiveData built from other
        // sources needs before it holds a value; the same holds for viewerCount.
        val likes = store.likeCount.also { it.observeForever {} }
        val viewers = store.viewerCount.also { it.observeForever {} }
        await { likes.value == 2L && viewers.value == 1L }
        assertEquals("Linen", store.title.value)
        assertEquals(listOf("Linen shirt"), store.products.value?.map { it.name })
        // The page is selected while the screen is resumed, and pause turns it false.
        assertEquals(true, store.isPageSelected.value)
        controller.pause()
        assertEquals(false, store.isPageSelected.value)
        controller.get().finish()
    }

    /**
     * With an external service id set, a report the server refuses with 401 shows the API error;
     * it is sent again once the host sets a new access token.
     */
    @Test
    fun reportRefusedForAnOutsideUsersTokenIsSentAgainOnceTheHostGivesANewToken() {
        val b = live.addBroadcast(52, "Reported", "ONAIR", false)
        // Puts the viewer into the external-user mode that sends the X-EXTERNAL-USER-ACCESS-TOKEN
        // header; the finally block clears it for later tests.
        NaverLiveHelper.configs.externalServiceId = "partner"
        try {
            val viewer = open("lives/52")
            val store = (viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShoppingLiveViewerLiveFragment).viewModel!!.viewerViewModel
            // Only the next declaration is refused, so the retry that follows the new token is
            // accepted.
            b.refuseNextDeclaration = 401
            store.requestReport(ShoppingLiveReportInfo("SPAM"))
            await { store.showSnackBar.value != null }
            assertEquals(viewer.getString(R.string.svl_api_error), store.showSnackBar.value?.message)
            // The refused report left no declaration on the server.
            assertEquals(0, b.declarations.size)
            // Setting the token alone triggers the resend; the test makes no other call before
            // awaiting isDeclared.
            ShoppingLiveViewerExternalTokenManager.accessToken = "report-token"
            await { store.isDeclared.value == true }
            assertEquals("SPAM", b.declarations.single().getString("reasonType"))
            // The refused report went without the new token; the one sent again carries it.
            val tokens = synchronized(live) { live.requests.indices.filter { live.requests[it] == "POST /v1/broadcast/52/declaration" }.map { live.requestHeaders[it].getFirst("X-EXTERNAL-USER-ACCESS-TOKEN") } }
            // Exactly two declaration POSTs were logged: the refused one and the resend.
            assertEquals(2, tokens.size)
            assertTrue(tokens[0] != "report-token" && tokens[1] == "report-token")
            assertEquals(viewer.getString(R.string.report_complete_message), store.showSnackBar.value?.message)
            viewer.finish()
        } finally {
            // Resets the shared config even if an assertion above failed.
            NaverLiveHelper.configs.externalServiceId = null
        }
    }
}
