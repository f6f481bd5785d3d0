/*
 * Checks the viewer's web side: the external browser screen and modal pages, downloads offered by
 * a page, SSL and error dialogs, the mapping of failed calls to viewer errors, and the "more"
 * sheet's report. Tests open the viewer through the base class or build CommonWebViewActivity
 * directly with a "url" extra. They then inspect dialogs through the fragment managers and
 * requests through the stub server's logs. The server appends to its requests and requestHeaders
 * lists, which run in parallel, and they are read by index under the server's lock.
 */
package com.garnotra.ec.live

import android.os.Environment
import android.os.Looper
import android.view.View
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.CommonDialog
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.CommonWebViewActivity
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.WebViewFragment
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.tools.AgreementTracker
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerUserAgentFinder
import errors.ApiError
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import resources.R
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.io.IOException

/** The viewer's web pages, error dialogs, "more" sheet and downloads, as ShoppingLive.start opens the viewer, against the stub live server. */
@RunWith(RobolectricTestRunner::class)
class LiveViewerWebTest : ViewerTestBase() {
    /**
     * Takes the last CommonDialog among the fragments and returns it only while it is still added,
     * so a dismissed dialog counts as none.
     */
    private fun FragmentManager.dialog() = fragments.filterIsInstance<CommonDialog>().lastOrNull()?.takeIf { it.isAdded }

    /**
     * Collects the text of the dialog root's direct TextView children only; text nested deeper is
     * not included.
     */
    private fun CommonDialog.texts() = (requireView() as android.view.ViewGroup).let { root ->
        (0 until root.childCount).mapNotNull { (root.getChildAt(it) as? TextView)?.text?.toString() }
    }

    /**
     * The index of the last matching request is taken under the server's lock and used to read the
     * headers from the parallel list.
     */
    private fun headersOf(request: String) = live.requestHeaders[synchronized(live) { live.requests.lastIndexOf(request) }]

    /**
     * A shared link's slCtx is tracked: API calls carry it as a header and cookie, the browser
     * screen opened from a notice gets the cookie, and the viewer's modal pages open over it.
     */
    @Test
    fun linkFromTheViewerOpensTheBrowserWithTheTrackingCookieAndApiCallsCarryTheContext() {
        val b = live.addBroadcast(81, "Linked", "ONAIR", false)
        val viewer = open("lives/81?fm=share&slCtx=ctx-81")
        // Waits for both the tracked context from the link's slCtx and the loaded title, so the
        // comment below is sent with the context.
        await { AgreementTracker.getExternalLinkTrackResult()?.slCtx == "ctx-81" && viewer.findViewById<TextView>(R.id.tv_title).text == "Linked" }
        viewer.page().chatViewModel!!.createComment("Hi")
        await { b.comments.size == 1 }
        val headers = headersOf("POST /v1/broadcast/81/comment")
        assertEquals("ctx-81", headers.getFirst("X-SL-CTX"))
        assertTrue(headers.getFirst("Cookie").startsWith("sl_ctx=ctx-81"))

        // The host's notice leads to its page in the browser screen.
        ShoppingLive.showNotice("Event today", null, url("event/1"))
        viewer.findViewById<View>(R.id.tv_notice).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(viewer).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, started.component!!.className)
        // The cookie is checked for the https form of the page's URL.
        assertTrue(CookieManager.getInstance().getCookie(url("event/1").replace("http:", "https:")).contains("sl_ctx=ctx-81"))
        val browser = Robolectric.buildActivity(CommonWebViewActivity::class.java, started).setup().get()
        val page = browser.findViewById<WebView>(R.id.web_view_root)
        assertEquals(url("event/1"), shadowOf(page).lastLoadedUrl)
        // The browser's user agent ends with the viewer's in-app agent.
        assertTrue(page.settings.userAgentString.endsWith(ShoppingLiveViewerUserAgentFinder.inappUserAgent))
        assertEquals(View.VISIBLE, browser.findViewById<View>(R.id.layout_bottom_navigation).visibility)
        browser.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(browser.isFinishing)

        // Pages the viewer asks for in a modal open over it.
        viewer.page().viewModel!!.viewerViewModel.openModalWebView(ModalRequestInfo(url("event/2")))
        // Idling lets the fragment transaction run, so the modal can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url("event/2"), (viewer.page().childFragmentManager.findFragmentByTag(ModalWebViewFragment.tag()) as ModalWebViewFragment).url)
    }

    /**
     * Builds the browser screen directly on event/3, with no viewer behind it.
     */
    private fun openBrowser(): Pair<CommonWebViewActivity, WebView> {
        val browser = Robolectric.buildActivity(CommonWebViewActivity::class.java,
            android.content.Intent(host, CommonWebViewActivity::class.java).putExtra("url", url("event/3"))).setup().get()
        return browser to browser.findViewById(R.id.web_view_root)
    }

    /**
     * Calls the page's download listener as a page offering a file would: an attachment named
     * fileName, of type text/vtt, with a length of 0.
     */
    private fun WebView.offer(path: String, fileName: String) =
        shadowOf(this).downloadListener.onDownloadStart(url(path), "", "attachment; filename=\"$fileName\"", "text/vtt", 0)

    @Test
    fun fileOfferedByAPageIsSavedWithoutAskingForStorage() {
        val (browser, page) = openBrowser()
        page.offer("media/tiny.vtt", "captions.vtt")
        // The file goes to the app's own downloads folder, so no storage permission is asked for.
        assertNull(shadowOf(browser).lastRequestedPermission)
        val saved = File(browser.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "captions.vtt")
        await { ShadowToast.getTextOfLatestToast() == browser.getString(R.string.download_complete) }
        // The saved file matches the server's test resource byte for byte.
        assertEquals(File("src/test/resources/media/tiny.vtt").readText(), saved.readText())
        // The download request carries the app's user agent, trimmed.
        assertEquals(ShoppingLiveViewerUserAgentFinder.appUserAgent.trim(), headersOf("GET /media/tiny.vtt").getFirst("User-Agent"))
    }

    @Test
    fun aFailedDownloadShowsTheDefaultAlert() {
        val (browser, page) = openBrowser()
        val fragment = browser.supportFragmentManager.findFragmentById(android.R.id.content) as WebViewFragment
        // The server has no missing.vtt, so the download fails and the fragment shows its default
        // alert.
        page.offer("media/missing.vtt", "missing.vtt")
        await { fragment.childFragmentManager.dialog()?.texts()?.contains(browser.getString(R.string.sal_dialog_default_message)) == true }
    }

    /**
     * An SSL error dialog is dropped when the activity is recreated rather than restored.
     */
    @Test
    fun sslDialogOfAPageIsClosedWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(CommonWebViewActivity::class.java,
            android.content.Intent(host, CommonWebViewActivity::class.java).putExtra("url", url("event/3"))).setup()
        fun dialogs() = (screen.get().supportFragmentManager.findFragmentById(android.R.id.content) as WebViewFragment)
            .childFragmentManager.fragments.filterIsInstance<TwoButtonsDialog>()
        val page = screen.get().findViewById<WebView>(R.id.web_view_root)
        // Feeds an SSL error straight into the page's WebViewClient.
        shadowOf(page).webViewClient.onReceivedSslError(page, object : SslErrorHandler() {},
            SslError(SslError.SSL_IDMISMATCH, SslCertificate("a", "b", "c", "d"), url("event/3")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialogs().size)
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogs().isEmpty())
    }

    @Test
    fun liveTheServerDoesNotKnowShowsItsErrorAndClosesTheViewer() {
        // Broadcast 89 is not registered on the server, so the viewer shows the deleted-live error
        // and its button closes the viewer.
        val viewer = open("lives/89")
        await { viewer.page().childFragmentManager.dialog() != null }
        val dialog = viewer.page().childFragmentManager.dialog()!!
        assertTrue(viewer.getString(R.string.sal_error_deleted_live) in dialog.texts())
        dialog.requireView().findViewById<View>(R.id.tv_positive_btn).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun networkErrorOnOpeningIsRetriedFromItsDialog() {
        val b = live.addBroadcast(83, "Back again", "ONAIR", false)
        // The server refuses the live's info with 500, which maps to the network error.
        b.refuseInfo = 500
        val viewer = open("lives/83")
        await { viewer.page().childFragmentManager.dialog() != null }
        val dialog = viewer.page().childFragmentManager.dialog()!!
        assertTrue(viewer.getString(R.string.sal_error_network) in dialog.texts())
        // let the start's other refused answers land before the live is served again
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Clears the refusal only after the late answers have landed, so the retry is the first
        // request to be served.
        b.refuseInfo = null
        dialog.requireView().findViewById<View>(R.id.tv_positive_btn).performClick()
        await { viewer.findViewById<TextView>(R.id.tv_title).text == "Back again" }
        assertTrue(!viewer.isFinishing && viewer.page().childFragmentManager.dialog() == null)
    }

    @Test
    fun failedCallsMapToTheViewersErrors() {
        // Wraps an HTTP error with an empty body as an ApiError, as a failed Retrofit call gives.
        fun http(code: Int) = ApiError(HttpException(Response.error<Any>(code, "".toResponseBody())))
        assertEquals(ShoppingLiveViewerError.ADULT_LIVE_ERROR, ShoppingLiveViewerError.find(http(403)))
        assertEquals(ShoppingLiveViewerError.SERVICE_ERROR, ShoppingLiveViewerError.find(http(503)))
        assertEquals(ShoppingLiveViewerError.DELETED_LIVE_ERROR, ShoppingLiveViewerError.find(http(404)))
        assertEquals(ShoppingLiveViewerError.DELETED_LIVE_ERROR, ShoppingLiveViewerError.find(http(410)))
        assertEquals(ShoppingLiveViewerError.REPLAY_PREPARING_ERROR, ShoppingLiveViewerError.find(http(409)))
        // A 500 and an IOException both map to NETWORK_ERROR.
        assertEquals(ShoppingLiveViewerError.NETWORK_ERROR, ShoppingLiveViewerError.find(http(500)))
        assertEquals(ShoppingLiveViewerError.NETWORK_ERROR, ShoppingLiveViewerError.find(ApiError(IOException("offline"))))
    }

    @Test
    fun moreSheetReportsTheLiveForTheChosenReason() {
        val b = live.addBroadcast(84, "Reported", "ONAIR", false)
        val viewer = open("lives/84")
        await { viewer.findViewById<TextView>(R.id.tv_title).text == "Reported" }
        // Opens the "more" bottom sheet with the list of report reasons.
        viewer.findViewById<View>(R.id.iv_more).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.window!!.decorView.recyclerView()!!
        // Gives the list a size and a layout so that it binds its rows;
        // findViewHolderForAdapterPosition finds none before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView as TextView
        assertEquals(viewer.getString(R.string.report_live), row(0).text.toString())
        // The header is no choice.
        row(0).performClick()
        assertTrue(sheet.isShowing)
        // Row 2 is the first reason under the header and is sent as "OBSCENE".
        assertEquals("Obscene content", row(2).text.toString())
        row(2).performClick()
        await { b.declarations.size == 1 }
        assertEquals("OBSCENE", b.declarations[0].getString("reasonType"))
        // Choosing a reason sends the report and closes the sheet.
        assertTrue(!sheet.isShowing)
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView found, or null.
     */
    private fun View.recyclerView(): RecyclerView? =
        this as? RecyclerView ?: (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).recyclerView() } }
}
