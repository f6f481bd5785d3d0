/*
 * Shows a single web page inside a fragment, with an optional bottom bar of back, forward, refresh
 * and close buttons. The URL arrives in the arguments Bundle from one of the companion factories.
 * onCreateView inflates the layout once, starts loading through CommonWebView, wires the buttons
 * and applies the bottom-bar flag. CommonWebView reports back through a WebViewCallback, which
 * toggles the arrow buttons, raises an SSL dialog, closes the viewer and routes page downloads to
 * downloadFile. Closing resets the status bar, hands the activity to ShoppingLiveViewerSdkManager
 * and finishes it.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.livecommerceviewer.common.tools.AndroidVersionChecker
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.common.ui.base.LiveCommerceBaseFragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import resources.R
import org.apache.commons.lang3.StringUtils
import android.Manifest
import android.os.Environment
import android.webkit.URLUtil
import com.navercorp.android.selective.livecommerceviewer.common.tools.DownloadUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.common.ui.PermissionCheckHelper
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.ShoppingLiveDialogs
import io.reactivex.disposables.Disposable

open class WebViewFragment: LiveCommerceBaseFragment() {

    companion object {

        const val URL_ARG = "url"
        const val IS_BOTTOM_NAVIGATION_HIDE_ARG = "isBottomNavigationHide"
        private val TAG: String = WebViewFragment::class.java.simpleName

        /**
         * Puts only the raw URL in the arguments, untrimmed and without the bottom-bar flag.
         * Bundle.getBoolean then yields false, so updateBottomNavigation shows the bar for
         * fragments built here.
         */
        fun newInstanceWithListener(url: String, fragmentAction: FragmentLifecycleListener?): WebViewFragment {
            return WebViewFragment().apply {
                this.fragmentAction = fragmentAction
                this.arguments = Bundle().apply {
                    putString(URL_ARG, url)
                }
            }
        }

        fun newInstance(
            url: String,
            isBottomNavigationHide: Boolean = true
        ): WebViewFragment {
            return WebViewFragment().apply {
                this.arguments = Bundle().apply {
                    // Surrounding whitespace is trimmed, so a URL made only of spaces becomes
                    // empty and the fragment backs out in loadUrlFromArguments.
                    putString(URL_ARG, url.trim())
                    putBoolean(IS_BOTTOM_NAVIGATION_HIDE_ARG, isBottomNavigationHide)
                }
            }
        }

        fun getTag(): String {
            return WebViewFragment.TAG
        }
    }
    /**
     * Holds the views found by findCachedView, keyed by view id. It is cleared in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @LayoutRes
    private val fragmentLayoutRes = R.layout.selective_viewer_activity_web_view

    /**
     * The lazy views below dereference rootView with !!, so they may be touched only after
     * onCreateView has set it. The first access fixes the instance for the fragment's life.
     */
    private val webView: CommonWebView by lazy {
        rootView!!.findViewById(R.id.web_view)
    }

    private val layoutBottomNavigation by lazy {
        rootView!!.findViewById<ConstraintLayout>(R.id.layout_bottom_navigation)
    }
    private val viewBtnPrevPage by lazy {
        rootView!!.findViewById<ImageView>(R.id.iv_btn_prev_page)
    }
    private val viewBtnNextPage by lazy {
        rootView!!.findViewById<ImageView>(R.id.iv_btn_next_page)
    }
    private val viewRefresh by lazy {
        rootView!!.findViewById<ImageView>(R.id.iv_refresh)
    }
    private val viewClose by lazy {
        rootView!!.findViewById<ImageView>(R.id.iv_close)
    }

    var fragmentAction: FragmentLifecycleListener? = null

    /**
     * Built at construction and bound to this fragment. downloadFile uses it to ask for storage
     * access before starting.
     */
    private val permissionCheckHelper = PermissionCheckHelper(this)
    /**
     * Only the latest download is held. A newer download replaces the reference, and onDestroy
     * disposes whichever one is current.
     */
    private var download: Disposable? = null

    /** A file the page offers goes to the app's download folder once storage may be used; a failed download shows the default alert. */
    private fun downloadFile(url: String, fileName: String) {
        // Kept as a lambda so it can run at once or as the callback after the permission request.
        // If the app-specific downloads directory is null, nothing is started.
        val start: () -> Unit = {
            val dirPath = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path
            if (dirPath != null) download = DownloadUtils.downloadFile(url, dirPath, fileName).subscribe(
                { ToastUtils.showResString(R.string.download_complete) },
                { ShoppingLiveDialogs.showDefaultDialog(childFragmentManager) {} })
        }
        // From Android 13 the storage permission is never granted; the app's own folder needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) start()
        else permissionCheckHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, start)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrlFromArguments() {
        val url = arguments?.getString(URL_ARG) ?: ""
        // A missing argument becomes "" through the elvis. Both missing and empty URLs therefore
        // leave through the activity's back handling without touching the WebView.
        if (StringUtils.isEmpty(url)) {
            activity?.onBackPressed()
            return
        }
        startLoading(url)
    }

    private fun bindClickListeners() {
        viewBtnPrevPage.setOnClickListener { // navigation
            webView.goBackOrClose()
        }
        viewBtnNextPage.setOnClickListener { // navigation
            webView.goForward()
        }
        viewRefresh.setOnClickListener {
            webView.reloadPage()
        }
        viewClose.setOnClickListener {
            closeViewer()
        }
    }

    private fun updateBottomNavigation() {
        // The true default applies only when arguments itself is null. A Bundle without the key
        // gives false, which shows the bar.
        val isBottomNavigationHide =
            arguments?.getBoolean(IS_BOTTOM_NAVIGATION_HIDE_ARG) ?: true

        if (isBottomNavigationHide) {
            layoutBottomNavigation?.hide()
            // The buttons are disabled as well as hidden. WebView callbacks can still flip them
            // later.
            setPrevButtonEnabled(false)
            setNextButtonEnabled(false)
        } else {
            layoutBottomNavigation?.show()
        }
    }

    private fun startLoading(url: String) {

        // Checked once per load, and it does not stop the load when offline.
        showNetworkErrorSnackBar()

        // initialize runs before loadUrlWithHeaders, so the callback and its download listener are
        // in place before the first page events.
        webView.initialize(object: WebViewCallback {
            override fun onWebViewCreated(webView: WebView) {
                // The arguments are url, user agent, content disposition, mime type and length.
                // The file name is guessed from the URL, disposition and mime type.
                webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
                    downloadFile(url, URLUtil.guessFileName(url, contentDisposition, mimeType))
                }
            }

            override fun onCloseRequested() {
                handleBackRequest()
            }

            override fun onPrevPageEnabledChanged(enable: Boolean) {
                setPrevButtonEnabled(enable)
            }

            override fun onReceivedSslError(url: String, handler: SslErrorHandler) {
                showSslErrorDialog(url, handler)
            }

            override fun onNextPageEnabledChanged(enable: Boolean) {
                setNextButtonEnabled(enable)
            }

            override fun onPageStarted(view: WebView?, url: String) {
                // no-op
            }
        })
        webView.loadUrlWithHeaders(url)
    }

    private fun setNextButtonEnabled(isEnabled: Boolean) {
        viewBtnNextPage.isEnabled = isEnabled
    }

    private fun setPrevButtonEnabled(isEnabled: Boolean) {
        viewBtnPrevPage.isEnabled = isEnabled
    }

    private fun showSslErrorDialog(url: String, handler: SslErrorHandler) {
        // The message is the URL followed by the resource text. The left button proceeds past the
        // certificate error; the right one cancels it and closes the whole viewer.
        TwoButtonsDialog(
            R.string.selective_viewer_ok,
            message = String.format("%s%s", url, getString(R.string.selective_viewer_cid_7)),
            btn1 = R.string.selective_viewer_cid_8,
            btn2 = R.string.selective_viewer_cancel_caps,
            leftAction = { handler.proceed() },
            rightAction = {
                handler.cancel()
                closeViewer()
            }
        ).show(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView survives view destruction, so coming back from the back stack reuses the same
        // hierarchy and does not reload the page. On first inflation it loads, then wires the
        // buttons, then applies bar visibility.
        if (rootView == null) {
            rootView = inflater.inflate(
                getFragmentLayoutRes(),
                container,
                false
            )
            loadUrlFromArguments()
            bindClickListeners()
            updateBottomNavigation()
        }
        // Runs on every onCreateView, not only on the first inflation.
        fragmentAction?.onViewReady()
        return rootView
    }

    override fun onDestroy() {
        // Disposing here drops the toast or dialog callbacks of an unfinished download, which
        // would otherwise need a live fragment.
        download?.dispose()
        fragmentAction?.onViewDestroyed()
        super.onDestroy()
    }

    /**
     * WebView에서 요청하는 뒤로가기 처리
     */
    private fun handleBackRequest() {
        // A close request from the page ends the whole activity rather than stepping back in
        // history.
        closeViewer()
    }

    // 함수 부모로 부터 오는 back key 이벤트를 처리
    override fun handleBackPressed(): Boolean {
        // The result is passed straight up from CommonWebView.handleBackPress.
        return webView.handleBackPress()
    }

    /**
     * The base class reads this through getStatusBarColor. Only applyStatusBar changes it.
     */
    @ColorInt
    private var statusBarColor: Int = Color.WHITE

    private var blackStatusBarText = true

    override fun getStatusBarColor(): Int {
        return statusBarColor
    }

    override fun isBlackStatusBarText(): Boolean {
        return blackStatusBarText
    }

    override fun isToolbarVisible(): Boolean {
        return false
    }

    open fun closeViewer(){
        // The status bar is reset to white with dark text before the activity is finished.
        applyStatusBar(Color.WHITE, true)
        // Without an attached activity nothing further happens, and nothing is finished.
        activity?.let {
            ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(it, true)
            it.finish()
        }
    }

    /**
     * Like every lazy view access, this needs rootView, so call it only after onCreateView.
     */
    fun setClosable(closable: Boolean){
        webView.isClosable = closable
    }

    /**
     * Activity level에서 Status bar 변경이 필요할때 호출.
     *
     * @param statusBarColor
     * Status bar color 값.
     *
     * @param isBlackStatusBarText
     * Status bar text 색상.
     * - TRUE - black text.
     * - FALSE - white text.
     */
    private fun applyStatusBar(@ColorInt statusBarColor: Int, isBlackStatusBarText: Boolean) {
        // The values are stored first, so the getters report them even when no window is attached.
        this.statusBarColor = statusBarColor
        this.blackStatusBarText = isBlackStatusBarText
        activity?.window?.let {window ->
            window.statusBarColor = statusBarColor
            // The light-status-bar flag exists from API 23; older versions only get the color.
            // With true, the flag is ORed into the current visibility bits.
            if (AndroidVersionChecker.isAtLeastMarshmallow()) {
                window.decorView.systemUiVisibility = if (isBlackStatusBarText) {
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }

    protected fun showNetworkErrorSnackBar() {
        run {
            // Only shows a snackbar with the network-error info; nothing is retried.
            if (ConnectionUtils.isNetworkUnavailable()) {
                ShoppingLiveViewerSnackBarInfo.showSnackBar(
                    ShoppingLiveViewerSnackBarInfo.makeNetworkErrorInfo(
                        20
                    ),
                    view
                )
            }
        }
    }

    /**
     * Loads into the WebView that startLoading already initialized, again with headers, and needs
     * rootView like the lazy views.
     */
    fun loadUrl(url: String) {
        webView.loadUrlWithHeaders(url)
    }

    /**
     * Subclasses may swap the layout, but it must still contain every id the lazy views look up.
     */
    open fun getFragmentLayoutRes(): Int {
        return fragmentLayoutRes
    }

    /**
     * Both methods have empty defaults, so a listener overrides only what it needs.
     */
    interface FragmentLifecycleListener {
        fun onViewReady() {}
        fun onViewDestroyed() {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Public, so an owner can drop the cached views at other times too.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(viewId: Int): View? {
        // Searches the current view only on a cache miss. A null result, from no view or no such
        // id, is not cached, so later calls try again.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { 
            viewCache[viewId] = it
        }
    }
}
