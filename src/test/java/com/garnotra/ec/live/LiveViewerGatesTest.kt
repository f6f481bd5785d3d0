/*
 * Tests the live viewer's alarm, terms, promotion and short clip flows against the stub server in
 * `live`. Each test sets up a broadcast or clip on the stub before opening its path. It waits for
 * the page to load, then taps views and confirms dialogs, or sends messages into the terms modal.
 * It checks the server's request log and its zzim, newsOn and following sets. Login is a session
 * in the AppDataSource singleton, and the agreed terms are a static flag that tearDown clears.
 */
package com.garnotra.ec.live

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.login.LoginActivity
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.CommonDialog
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.ShortClipFragment
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerTesting
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import resources.R
import java.time.Duration

/** The live viewer's gates (login, terms), alarms, promotions and pre-start, as ShoppingLive.start opens it, against the stub live server. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerGatesTest : ViewerTestBase() {
    @Before
    fun setUp() {
        // With this false, the alarm opens the terms modal first. The following-the-broadcaster
        // and token tests set it to true before opening, so their alarm goes straight to the
        // confirm dialog.
        live.policyAccepted = false
    }

    @After
    fun tearDown() {
        // the terms agreed on in a test hold for the whole process: the next test starts before them
        AgreementTracker::class.java.getDeclaredField("agreed").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Builds the relative path handed to the base class's open, e.g. 51 gives "lives/51" and
     * open(53, "replays") gives "replays/53".
     */
    private fun open(id: Long, path: String = "lives") = open("$path/$id")

    /**
     * The modal is looked up by its tag in the page's child fragments, so null means the terms or
     * promotion page is closed; tests use that to see it dismissed.
     */
    private fun ShoppingLiveViewerRootActivity.modal() = page().childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as? ModalWebViewFragment

    /**
     * singleOrNull gives null both when no CommonDialog is shown and when more than one is.
     */
    private fun ShoppingLiveViewerRootActivity.dialog() = page().childFragmentManager.fragments.filterIsInstance<CommonDialog>().singleOrNull()

    /**
     * Clicks the positive button, then drains the main looper so the click's posted work has run
     * before the next await or assert.
     */
    private fun CommonDialog.confirm() {
        requireView().findViewById<View>(R.id.tv_positive_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the terms page sends through the modal's JavaScript bridge. */
    private fun ModalWebViewFragment.post(json: String) {
        // Takes the bridge object registered on the modal's WebView under JS_BRIDGE_NAME and calls
        // postMessage on it directly, as the page's script would.
        val bridge = shadowOf(requireView().findViewById<WebView>(R.id.modal_web_view)).getJavascriptInterface(ModalWebViewFragment.JS_BRIDGE_NAME) as ModalWebViewFragment.JsBridge
        bridge.postMessage(json)
        // What the answer leaves waiting (a snack bar behind another) is to outlive a collection.
        shadowOf(Looper.getMainLooper()).runOneTask()
        System.gc()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A title alone is not enough: taps before initConfig has a value would act on a page that has
     * not read its config.
     */
    private fun ShoppingLiveViewerRootActivity.opened(title: String) = await { text(R.id.tv_title) == title && page().viewModel!!.initConfig.value != null }

    /**
     * A session in the app's data source is what the viewer treats as logged in; before this call
     * the alarm starts the login screen.
     */
    private fun logIn() = AppDataSource.getInstance().setSession("session", "kim")

    @Test
    fun alarmAsksForLoginThenTheTermsThenTurnsTheChannelsNewsOnAndOff() {
        val b = live.addBroadcast(51, "Gates", "ONAIR", false)
        b.channelNo = 70L
        b.channelName = "Spring store"
        val viewer = open(51)
        viewer.opened("Gates")
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        // Not logged in: the tap starts LoginActivity for a result and opens no terms modal.
        assertEquals(LoginActivity::class.java.name, shadowOf(viewer).nextStartedActivityForResult.intent.component!!.className)
        assertNull(viewer.modal())
        logIn()
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val terms = viewer.modal()!!
        // Because setUp left policyAccepted false, the logged-in tap opens the terms page at the
        // server's base URL plus "policy".
        assertEquals(live.getBaseUrl() + "policy", terms.url)
        // An agreement with isAgreement true and no error closes the modal and brings up the
        // confirm dialog checked next.
        terms.post("""{"type":"agreement","agreement":{"isAgreement":true}}""")
        await { viewer.modal() == null && viewer.dialog() != null }
        viewer.dialog()!!.confirm()
        // Confirming puts channel 70 into both zzim and newsOn on the server and flips the label
        // to the news-on string.
        await { 70L in live.zzim && 70L in live.newsOn && viewer.text(R.id.tv_alarm) == viewer.getString(R.string.short_clip_news_on) }
        // Agreed once, the terms are not asked again; with the alarm on, the dialog turns it off.
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewer.modal())
        viewer.dialog()!!.confirm()
        await { 70L !in live.zzim && 70L !in live.newsOn && viewer.text(R.id.tv_alarm) == viewer.getString(R.string.short_clip_news_off) }
    }

    @Test
    fun followingTheBroadcasterOfALiveWithoutAChannel() {
        // No channelNo is set here, only broadcasterId 90, so the alarm follows the broadcaster
        // instead of turning on channel news.
        val b = live.addBroadcast(52, "Member", "ONAIR", false)
        b.broadcasterId = 90L
        live.policyAccepted = true
        logIn()
        val viewer = open(52)
        viewer.opened("Member")
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        viewer.dialog()!!.confirm()
        await { 90L in live.following && viewer.text(R.id.tv_alarm) == viewer.getString(R.string.short_clip_news_on) }
    }

    @Test
    fun replaysAlarmAsksNoTermsButStillNeedsLogin() {
        val b = live.addBroadcast(53, "Replay", "END", true)
        b.channelNo = 71L
        // Opens under "replays"; policyAccepted is still false from setUp, yet below a logged-in
        // tap gives a dialog with no terms modal.
        val viewer = open(53, "replays")
        viewer.opened("Replay")
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The replay alarm still starts LoginActivity when no session exists, and shows no dialog.
        assertEquals(LoginActivity::class.java.name, shadowOf(viewer).nextStartedActivityForResult.intent.component!!.className)
        assertNull(viewer.dialog())
        logIn()
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewer.modal())
        assertTrue(viewer.dialog() != null)
    }

    @Test
    fun termsPageErrorClosesItWithItsMessageAndNothingIsAgreed() {
        live.addBroadcast(54, "Error", "ONAIR", false).channelNo = 72L
        logIn()
        val viewer = open(54)
        viewer.opened("Error")
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The same agreement with an error field closes the modal and shows errorMessage instead
        // of the dialog, and nothing is recorded as agreed.
        viewer.modal()!!.post("""{"type":"agreement","agreement":{"isAgreement":true,"error":"E1","errorMessage":"Try again later"}}""")
        await { viewer.modal() == null }
        assertNull(viewer.dialog())
        assertTrue(viewer.shows("Try again later"))
        // Still not agreed: the next tap asks again.
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(live.getBaseUrl() + "policy", viewer.modal()!!.url)
        // A message from the page shows, the page stays.
        viewer.modal()!!.post("""{"type":"message","message":"Read to the end"}""")
        await { viewer.shows("Read to the end") }
        assertTrue(viewer.modal() != null)
        // A page's answer that can't be read is logged; the page stays.
        viewer.modal()!!.post("not json")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewer.modal() != null)
    }

    @Test
    fun outsideUsersRefusedAlarmReadsTheAlarmAgainOnceTheHostGivesANewToken() {
        live.addBroadcast(55, "Token", "ONAIR", false).channelNo = 73L
        live.policyAccepted = true
        logIn()
        // Counts the alarm status reads so far, e.g. if before is 3, opening makes it 4, and the
        // new token must make it exactly refused + 1.
        val reads = { live.requests.count { it == "GET /v1/members/is-zzim" } }
        val before = reads()
        val viewer = open(55)
        viewer.opened("Token")
        await { reads() == before + 1 }
        // The stub answers the next alarm change with 401, so the toggle fails, the view model
        // gets an error message and channel 73 stays off on the server.
        live.refuseNextAlarm = 401
        viewer.findViewById<View>(R.id.tv_alarm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        viewer.dialog()!!.confirm()
        await { viewer.page().viewModel!!.viewerViewModel.errorMessageLiveData.value != null }
        assertTrue(73L !in live.newsOn)
        val refused = reads()
        // Meanwhile the alarm was turned on elsewhere; the new token's answer shows it.
        live.newsOn.add(73L)
        // Assigning a token here is what triggers the extra status read; its answer shows the
        // news-on label because 73 was added to newsOn just before.
        ShoppingLiveViewerExternalTokenManager.accessToken = "new-token"
        await { reads() == refused + 1 && viewer.text(R.id.tv_alarm) == viewer.getString(R.string.short_clip_news_on) }
    }

    @Test
    fun shortClipsAlarmAsksForLoginThenTogglesItsChannelsNewsOrFollowsItsBroadcaster() {
        // The clip page sits in android.R.id.content, not in page(), so its dialogs are looked up
        // in its own child fragments.
        fun ShoppingLiveViewerRootActivity.clip() = supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment
        fun ShoppingLiveViewerRootActivity.tapAlarm() = findViewById<View>(R.id.tv_news).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        // single() fails the test unless exactly one dialog is shown.
        fun ShoppingLiveViewerRootActivity.confirmAlarm() = clip().childFragmentManager.fragments.filterIsInstance<CommonDialog>().single().confirm()
        // The last argument is the number the asserts below find in newsOn and zzim, 74 for this
        // clip.
        live.addClip(59, "Alarm", "tiny.mp4", 74)
        val viewer = open(59, "shortclips")
        // the page loads its pager after it has read the alarm status, so no late status answer overwrites a toggle
        await { viewer.clip().modelState.pager != null }
        viewer.tapAlarm()
        assertEquals(LoginActivity::class.java.name, shadowOf(viewer).nextStartedActivityForResult.intent.component!!.className)
        logIn()
        // A clip asks for no terms.
        viewer.tapAlarm()
        viewer.confirmAlarm()
        await { 74L in live.newsOn && 74L in live.zzim && viewer.text(R.id.tv_news) == viewer.getString(R.string.short_clip_news_on) }
        viewer.tapAlarm()
        viewer.confirmAlarm()
        await { 74L !in live.newsOn && 74L !in live.zzim && viewer.text(R.id.tv_news) == viewer.getString(R.string.short_clip_news_off) }
        // The first viewer is finished before the second clip is opened.
        viewer.finish()
        // Without a channel, the clip's broadcaster is followed.
        live.addClip(60, "Member", "tiny.mp4", 0).apply { channelNo = null; broadcasterId = 93L }
        val member = open(60, "shortclips")
        await { member.clip().modelState.pager != null }
        member.tapAlarm()
        member.confirmAlarm()
        await { 93L in live.following && member.text(R.id.tv_news) == member.getString(R.string.short_clip_news_on) }
        member.finish()
    }

    @Test
    fun promotionThatStartsShowsItsBadgeAndAPopupThatOpensItsPage() {
        val b = live.addBroadcast(56, "Promo", "ONAIR", false)
        // The main looper is later advanced by ten seconds after the event is set, matching the
        // 10_000 given here.
        b.extraPollingInterval = 10_000
        // A READY promotion keeps the badge hidden, as asserted before the event arrives.
        b.promotions.add(JSONObject().put("id", 1).put("status", "READY"))
        val viewer = open(56)
        viewer.opened("Promo")
        await { "GET /v1/broadcast/56/promotions" in live.requests }
        // The short sleep lets the promotions answer arrive off the main thread before idle runs
        // what it posted.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        val badge = viewer.findViewById<View>(R.id.iv_promotion)
        assertEquals(View.GONE, badge.visibility)
        // Setting the event to PROGRESS is what makes the popup and badge show once the looper has
        // advanced.
        b.promotionEvent = JSONObject().put("id", 1).put("status", "PROGRESS")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val popup = viewer.findViewById<View>(R.id.tv_promotion_popup)
        await { popup.visibility == View.VISIBLE && badge.visibility == View.VISIBLE }
        // Tapping the popup hides it and opens the modal at the promotion URL for broadcast 56.
        popup.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, popup.visibility)
        assertEquals(ApiEndpoints.getPromotionUrl(56), viewer.modal()!!.url)
    }

    @Test
    fun shortClipReadsItsClipThenItsStreamBeforeItPlays() {
        live.addClip(57, "Clip", "tiny.mp4", 10)
        val viewer = open(57, "shortclips")
        val page = viewer.supportFragmentManager.findFragmentById(android.R.id.content) as ShortClipFragment
        // Waits on the player's own state rather than the main looper, until it reports PLAYING.
        PlayerTesting.await { page.playerFocus?.player?.state == Player2.PlayerState.PLAYING }
        // The last clip read must exist and the last HLS URL read must come after it in the
        // request log.
        val clip = live.requests.lastIndexOf("GET /v1/broadcast/57/clip")
        assertTrue(clip >= 0 && live.requests.lastIndexOf("GET /v1/video/hls-url") > clip)
        viewer.finish()
    }

    @Test
    fun shortClipOfflineAsksForNoClip() {
        live.addClip(58, "Offline", "tiny.mp4", 11)
        // Offline, the viewer still sends the shortclip request, but never the clip request, and
        // shows the unstable-network toast.
        online(false)
        val viewer = open(58, "shortclips")
        await { live.requests.any { it.startsWith("GET /v1/shortclip/58") } }
        // The sleep lets any late request reach the stub before the log is checked.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("GET /v1/broadcast/58/clip" !in live.requests)
        assertEquals(viewer.getString(R.string.svl_network_unstable_error), ShadowToast.getTextOfLatestToast())
        viewer.finish()
    }
}
