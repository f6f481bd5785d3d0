/*
 * Hosts a stack of WebViews inside a FrameLayout. The root view from the layout sits at index 0 of
 * webViewList, and each window a page opens is added as a child view and appended to the list, so
 * the last entry is the one that navigation, reload and back handling act on. The shared
 * WebViewClient toggles the loading animation, forwards page-finished and footer-button state to
 * the listener, and keeps custom, close, external and subclass-claimed URLs out of the WebView.
 * The chrome callback creates and removes popup views, keeping the list and the layout in step.
 * initialize must run after the layout is inflated and before pages load, and detaching destroys
 * every view and empties the list.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.livecommerceviewer.common.tools.ExternalUrlHandler
import com.navercorp.android.selective.livecommerceviewer.common.tools.UrlParser
import com.navercorp.android.selective.livecommerceviewer.common.tools.UrlSchemeChecker
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.orEmptyString
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import res.R

@Suppress("SameParameterValue")
open class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val TAG = CommonWebView::class.java.simpleName
    /**
     * Subclasses return true to claim a URL, so shouldOverrideUrlLoading cancels the WebView's own
     * load. The default claims none.
     */
    protected open fun isExternalUrl(url: String): Boolean = false

    /**
     * Ordered stack of live views. Index 0 is the root once initialize runs, and later entries are
     * popups in opening order.
     */
    protected val webViewList = arrayListOf<BaseWebView>()

    var listener: WebViewCallback? = null

    /**
     * These lazy lookups cast without a null check, so they must first be read only once the ids
     * exist in this view's hierarchy.
     */
    private val rootWebView by lazy { findViewCached(R.id.web_view_root) as BaseWebView }
    private val layoutWebView by lazy { findViewCached(R.id.layout_web_view) as FrameLayout }
    private val viewLoading by lazy { findViewCached(R.id.view_loading) as LottieAnimationView }

    /**
     * handleBackPress reads this only after the root-at-start case, so false hands back to the
     * caller for popups and for a root that has history.
     */
    var isClosable = true

    private val chromeClientAction = object : BaseWebChromeClient.ChromeClientCallback {
        override fun onCloseWindow(view: WebView?): Boolean {
            // The root is never removed here, so index 0 survives. Returning true reports the
            // close as handled even when nothing was removed.
            if (view == null || rootWebView == view) return true
            
            layoutWebView.removeView(view)
            webViewList.remove(view)
            // After removal, currentWebView is the view opened before the closed one, and its
            // history sets the footer buttons.
            currentWebView?.setFooterPrevAndNextBtnEnabled()

            return true
        }

        override fun onJsBeforeUnload(): Boolean = false

        // Builds a popup wired to the same clients and script interface and stacks it above
        // earlier views. It then hands the popup to the engine through the WebViewTransport in
        // resultMsg. Returning false when view is null declines the new window.
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            if (view == null) return false

            val webView = BaseWebView(view.context)
            webView.webViewClient = webViewClient
            webView.getChromeClient().setCallback(this)
            webView.setupJavascriptInterface()
            webView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutWebView.addView(webView)

            webViewList.add(webView)
            listener?.onWebViewCreated(webView)

            (resultMsg?.obj as? WebView.WebViewTransport)?.webView = webView
            // Sending the message after the transport holds the new view lets the engine load the
            // window into it.
            resultMsg?.sendToTarget()
            return true
        }

        override fun onJsPrompt(): Boolean = false

    }

    open val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            // Resources load many times during one page, so the footer buttons are refreshed as
            // the view's history changes.
            view?.setFooterButtonEnabled()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            view ?: return

            // Any view finishing a page hides the shared loading animation, including a popup.
            setLoadingVisible(false)

            listener?.onPageFinished(view, url.orEmpty())
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Shown here and hidden again in onPageFinished, so one animation covers every view in
            // the stack.
            setLoadingVisible(true)

            super.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            // handleCustomUrl runs first and may act on the URL, for example by sending a close
            // request, even when isExternalUrl would also claim it. Returning true stops the
            // WebView from loading the URL.
            val isHandleCustomUrl = handleCustomUrl(url)
            return if (isHandleCustomUrl || isExternalUrl(url)) true
            else super.shouldOverrideUrlLoading(view, request)
        }

        // Only a host name mismatch is passed on to the listener, which decides how the handler proceeds.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            if (error?.primaryError == SslError.SSL_IDMISMATCH && handler != null) {
                val callback = listener
                // The URL handed to the listener is the root view's, even when the error came from
                // a popup.
                val url = rootWebView.url
                if (callback != null && url != null) {
                    callback.onReceivedSslError(url, handler)
                    return
                }
            }
            // Any other error, or a mismatch with no listener or no root URL, gets the
            // superclass's handling.
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Returns null only before initialize or after onDetachedFromWindow clears the list.
     */
    val currentWebView: BaseWebView?
        get() = if (webViewList.isEmpty()) null else webViewList[webViewList.size - 1]

    /**
     * Registers the root first so it stays at index 0. The listener is told about the root only
     * after its clients and interface are set.
     */
    private fun initRootWebView() {
        rootWebView.getChromeClient().setCallback(chromeClientAction)
        rootWebView.webViewClient = webViewClient

        webViewList.add(rootWebView)
        rootWebView.setupJavascriptInterface()

        listener?.onWebViewCreated(rootWebView)
    }

    /**
     * The listener is stored before initRootWebView so that onWebViewCreated reaches it for the
     * root view.
     */
    open fun initialize(listener: WebViewCallback) {
        this.listener = listener
        initRootWebView()
    }

    fun reloadPage() {
        // The snackbar only warns the user, and the reload is still attempted.
        if (ConnectionUtils.isNetworkUnavailable()) {
            showSnackBar(ResourceUtils.getString(R.string.svl_network_unstable_error))
        }

        currentWebView?.reload()
    }

    fun goForward() {
        currentWebView?.goForward()
    }

    fun canGoBack(): Boolean {
        return currentWebView?.canGoBack() ?: false
    }

    /**
     * With no history, the view runs self.close() through a javascript URL. For a popup this can
     * end in onCloseWindow removing it, while onCloseWindow ignores the root.
     */
    fun goBackOrClose(webView: WebView? = currentWebView) {
        if (webView == null) return

        if (webView.canGoBack()) webView.goBack()
        else webView.loadUrl(JAVA_SCRIPT_SELF_CLOSE)
    }

    /**
     * Loads the root's first history entry into the current view. Example: root history [A, B]
     * with a popup showing C loads A into the popup and returns true. It returns false when the
     * list or the root history is empty, or when the current view already shows that URL.
     */
    fun restoreFirstPage(): Boolean {
        if (webViewList.isEmpty()) return false

        val targetUrl = webViewList.first().copyBackForwardList()
            .getItemAtIndex(0)?.url ?: return false

        if (targetUrl == currentWebView?.url) return false

        currentWebView?.loadUrl(targetUrl)
        return true
    }

    /**
     * Asks every popup after the root to close itself, but removal is not done here and depends on
     * onCloseWindow. Returns the root, or null when the list is empty.
     */
    fun closeExtraWebViews(): WebView? {
        webViewList.let { webViewList ->
            if (webViewList.isNotEmpty()) {
                // subList(1, size) is empty when only the root is present, so nothing is closed.
                webViewList.subList(1, webViewList.size).forEach { webview ->
                    webview.loadUrl(JAVA_SCRIPT_SELF_CLOSE)
                }
            }
        }

        return if (webViewList.isEmpty()) null else webViewList[0]
    }

    /**
     * Each view gets its own interface instance, exposed to page scripts under the name
     * naverappapi.
     */
    private fun WebView.setupJavascriptInterface() {
        addJavascriptInterface(NaverAppApiInterface(), "naverappapi")
    }

    override fun onDetachedFromWindow() {
        // Every view, root included, is destroyed and the list emptied, so currentWebView is null
        // afterwards.
        if (webViewList.isNotEmpty()) {
            webViewList.forEach { it.destroy() }
            webViewList.clear()
        }

        super.onDetachedFromWindow()
    }

    /**
     * Extra headers are sent only in live-solution mode and only for URLs containing the given
     * host text. A missing service id or token is sent as an empty value. The cookie is read only
     * for the debug log, which masks non-empty cookie and token values.
     */
    fun loadUrlWithHeaders(url: String) {
        if (ShoppingLiveViewerSdkConfigsManager.isLiveSolution() && url.contains("shoppinglive.naver.com")) {
            val cookies = CookieManager.getInstance().getCookie(url) // 디버깅용으로 쿠키값 읽어옴.
            val externalServiceId = ShoppingLiveViewerSdkConfigsManager.getExternalServiceId()
            val accessToken = ShoppingLiveViewerExternalTokenManager.accessToken
            ViewerLogger2.logDebug(
                TAG, "loadUrl() > 웹뷰 쿠키 값 : (1) url : $url" +
                    "\n(2) 쿠키값 CookieManager.getInstance().getCookie(url) : ${if (cookies.isNullOrEmpty()) cookies else "***"}" +
                    ", X_EXTERNAL_SERVICE_ID_HEADER_KEY=$externalServiceId" +
                    ", X_EXTERNAL_USER_ACCESS_TOKEN_HEADER_KEY=${if (accessToken.isNullOrEmpty()) accessToken else "***"}"
            )
            currentWebView?.loadUrl(
                url,
                mapOf(
                    "X-EXTERNAL-SERVICE-ID" to ShoppingLiveViewerSdkConfigsManager.getExternalServiceId().orEmptyString(),
                    "X-EXTERNAL-USER-ACCESS-TOKEN" to ShoppingLiveViewerExternalTokenManager.accessToken.orEmptyString()
                )
            )
        } else {
            currentWebView?.loadUrl(url)
        }
    }

    /**
     * Returns true when back is consumed. With the root showing and no history, it opens the full
     * viewer and finishes the hosting Activity, even when isClosable is false. Otherwise, false
     * from isClosable leaves back to the caller, a root with history goes back, and a popup goes
     * back or closes itself.
     */
    fun handleBackPress(): Boolean {
        val webView = currentWebView ?: return false

        if (!canGoBack() && webView == rootWebView) {
            context?.let {
                ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(context, true)
                (context as? Activity)?.finish()
            }
            return true
        }

        if (!isClosable) return false

        if (webView == rootWebView && webView.canGoBack()) {
            webView.goBack()
            return true
        }

        goBackOrClose(webView)
        return true
    }

    /**
     * A popup at its first page still enables Prev, because back there closes the popup through
     * goBackOrClose.
     */
    private fun WebView.setFooterButtonEnabled() {
        setFooterPrevAndNextBtnEnabled()
        if (isCurrentAtBottom(this)) setBtnPrevPageEnabled(true)
    }

    private fun isCurrentAtBottom(view: WebView?): Boolean {
        // True only for a popup that is on top and has no history. Size above 1 rules out the root
        // standing alone.
        return view != null && webViewList.size > 1 && currentWebView == view && !view.canGoBack()
    }

    private fun WebView.setFooterPrevAndNextBtnEnabled() {
        setBtnPrevPageEnabled(canGoBack())
        setBtnNextPageEnabled(canGoForward())
    }

    private fun setBtnPrevPageEnabled(enabled: Boolean) {
        listener?.onPrevPageEnabledChanged(enabled)
    }

    private fun setBtnNextPageEnabled(enabled: Boolean) {
        listener?.onNextPageEnabledChanged(enabled)
    }

    private fun setLoadingVisible(visible: Boolean) {
        viewLoading.setVisible(visible)
    }

    /**
     * The checks run in order. A custom scheme is claimed with no further action here, a parsed
     * close URL notifies the listener, and then ExternalUrlHandler may take the URL. Returning
     * false lets loading continue.
     */
    open fun handleCustomUrl(url: String): Boolean {
        when {
            UrlSchemeChecker.isCustomScheme(url) -> return true
            UrlParser.parse(url).isClose -> {
                listener?.onCloseRequested()
                return true
            }
            ExternalUrlHandler.handle(context, url) -> return true
        }

        return false
    }

    open fun handleLogout(url: String): Boolean {
        // Matches the text anywhere in the URL. It shows a snackbar and reports the match, and the
        // caller decides what to do with the URL.
        return if (url.contains("nidlogin.logout")) {
            showSnackBar(ResourceUtils.getString(R.string.svl_snackbar_success_logout))
            true
        } else false
    }

    private fun showSnackBar(message: String) {
        ShoppingLiveViewerSnackBarInfo.showSnackBar(
            ShoppingLiveViewerSnackBarInfo(
                message = message,
                colorId = R.drawable.snackbar_background,
                marginBottom = 20,
            ),
            this@CommonWebView
        )
    }

    companion object {
        private const val JAVA_SCRIPT_SELF_CLOSE = "javascript:self.close();"
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The lazy view properties keep their own references, so clearing this map does not affect
     * them.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findViewCached(
        id: Int
    ): View? {
        // Only found views are cached, so a missing id is searched again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
