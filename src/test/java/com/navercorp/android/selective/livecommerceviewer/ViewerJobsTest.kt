/*
 * Robolectric tests of several viewer features: the subscribe dialog, file download through the
 * viewer client against a local HTTP server, guest session expiry stored in preferences, the web
 * view launcher with its tracking cookie, and the more-options sheet adapter. init() sets up
 * CommonManager before each test. Tests that change global objects, such as the server URL, Rx
 * schedulers and the tracking result, restore them afterwards.
 */
package com.navercorp.android.selective.livecommerceviewer

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerClient
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonConfigs
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import com.navercorp.android.selective.livecommerceviewer.common.tools.DownloadUtils
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.ShoppingLiveDialogs
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.CommonWebView
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.WebViewFragment
import android.webkit.WebView
import android.webkit.CookieManager
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.CommonWebViewActivity
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveViewerExternalLinkTrackResult
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.DefaultWebViewLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet.BottomSheetItem
import com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet.BottomSheetOptionAdapter
import org.robolectric.Shadows.shadowOf
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveNoneLoginSessionManager
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveUserDataResult
import com.navercorp.android.selective.livecommerceviewer.model.solution.ShoppingLiveViewerNoneLoginSessionTimeInfo
import com.sun.net.httpserver.HttpServer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import preferences.PreferenceManager
import resources.R
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ViewerJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun init() {
        CommonManager.init(app, CommonConfigs("ace", "ua", "inapp-ua", "1.0"))
    }

    @Test
    fun subscribeDialogReportsTheTickedNotifications() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Pair<Boolean, Boolean>? = null
        // The callback receives the night and smart choices as a pair when the positive button is
        // pressed.
        val dialog = ShoppingLiveDialogs.createSubscribeDialog(activity) { night, smart -> result = night to smart }
        dialog.show(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        val root = dialog.requireView()
        // smart notifications start ticked, night ones not; ticking night too reports both
        root.findViewById<TextView>(R.id.w_tv_text).let { assertEquals(app.getString(R.string.sal_subscribe_channel_smart_notification), it.text) }
        // Only one checkbox item starts ticked.
        dialog.checkboxItems!!.let { assertEquals(1, it.size) }
        // Rows are the root's direct children that hold a text view. rows[1] is the night row, and
        // clicking it ticks night too.
        val rows = (0 until (root as android.view.ViewGroup).childCount).map { root.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.w_tv_text) != null }
        rows[1].performClick()
        root.findViewById<TextView>(R.id.tv_positive_btn).performClick()
        assertEquals(true to true, result)
    }

    @Test
    fun fileIsDownloadedFromTheViewerServerToDisk() {
        // Rx main-thread work runs on the trampoline, so the download chain completes on the test
        // thread and blockingGet can return. The handler is reset in finally.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Port 0 binds any free port, read back below. The handler answers with a known content
        // length and the body "hello".
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/files/a.txt") { exchange ->
            val body = "hello".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            ApiEndpoints.serverUrl = "http://127.0.0.1:${server.address.port}/"
            // refresh() is called after each change to serverUrl, so the client's base URL follows
            // it. Both are undone in finally so later tests use the default server.
            ShoppingLiveViewerClient.refresh()
            val dir = File(app.cacheDir, "downloads").path
            // The relative path resolves against the local server's base URL, and the returned
            // path points to the written file.
            val path = DownloadUtils.downloadFile("files/a.txt", dir, "a.txt").blockingGet()
            assertEquals("hello", File(path).readText())
        } finally {
            ApiEndpoints.serverUrl = null
            ShoppingLiveViewerClient.refresh()
            server.stop(0)
            RxAndroidPlugins.reset()
        }
    }

    @Test
    fun guestSessionLastsEightHoursPerLive() {
        PreferenceManager.init(app)
        ShoppingLiveNoneLoginSessionManager.setNoneLoginSessionStartTime(1L, ShoppingLiveUserDataResult("guest-1"))
        // Sessions are kept per live id. Live 2 is stored with a null user, so it reports no user
        // data.
        ShoppingLiveNoneLoginSessionManager.setNoneLoginSessionStartTime(2L, ShoppingLiveUserDataResult(null))
        assertEquals("guest-1", ShoppingLiveNoneLoginSessionManager.getUserData(1L)?.userId)
        assertFalse(ShoppingLiveNoneLoginSessionManager.isOverNoneLoginSessionTime(1L))
        assertFalse(ShoppingLiveNoneLoginSessionManager.hasUserData(2L))
        val started = System.currentTimeMillis() - 8 * 60 * 60 * 1000L
        // Rewrites live 1's record as JSON under the key "1" with a start 8 hours in the past,
        // plus the milliseconds already elapsed, which counts as over the session time.
        PreferenceManager.getInstance().putString("1", Gson().toJson(ShoppingLiveViewerNoneLoginSessionTimeInfo(ShoppingLiveUserDataResult("guest-1"), started)))
        assertTrue(ShoppingLiveNoneLoginSessionManager.isOverNoneLoginSessionTime(1L))
    }

    @Test
    fun launcherOpensThePageInTheBrowserScreenWithTheTrackingCookie() {
        val url = "https://shoppinglive.naver.com/notice"
        AgreementTracker.externalLinkTrackResult = ShoppingLiveViewerExternalLinkTrackResult("ctx-1")
        // The tracking result expires 60 s from now, so it is still current during launch.
        AgreementTracker.expireTime = System.currentTimeMillis() + 60_000
        DefaultWebViewLauncher().launch(app, ShoppingLiveViewerWebViewRequestInfo(url))
        // The result is cleared right after launch(), so the cookie checked below must have been
        // written during the launch.
        AgreementTracker.externalLinkTrackResult = null
        assertTrue(CookieManager.getInstance().getCookie(url).orEmpty().contains("sl_ctx=ctx-1"))
        // The intent that launch() started is used to build the browser activity directly.
        val started = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(CommonWebViewActivity::class.java, started).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as WebViewFragment
        val root = fragment.requireView()
        // The WebView is expected to have loaded exactly the launched URL.
        assertEquals(url, shadowOf(root.findViewById<WebView>(R.id.web_view_root)).lastLoadedUrl)
        val listener = root.findViewById<CommonWebView>(R.id.web_view).listener!!
        listener.onPrevPageEnabledChanged(true)
        listener.onNextPageEnabledChanged(false)
        // The listener's back and forward states are mirrored onto the enabled state of the
        // previous and next buttons.
        assertEquals(listOf(true, false), listOf(R.id.iv_btn_prev_page, R.id.iv_btn_next_page).map { root.findViewById<android.view.View>(it).isEnabled })
        listener.onCloseRequested()
        // A close request finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun moreSheetReportsOptionClicksButNotTheHeader() {
        val clicked = mutableListOf<BottomSheetItem>()
        val adapter = BottomSheetOptionAdapter { clicked.add(it) }
        // The list has no window, so it is measured and laid out by hand at 1000×1000 below to
        // create its rows.
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        adapter.setOptions("More", listOf(BottomSheetItem("Report"), BottomSheetItem("Share")))
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals("More", (list.getChildAt(0) as TextView).text)
        list.getChildAt(0).performClick()
        list.getChildAt(2).performClick()
        // Children are the header, then Report, then Share. Clicking the header reports nothing,
        // so only the click on child 2 reaches the callback.
        assertEquals(listOf(BottomSheetItem("Share")), clicked)
    }
}
