/*
 * Shows a web page, or a child fragment, inside a bottom-sheet dialog sized to a share of the
 * screen height. onCreateView reads the display info, callback, child and URL to size the sheet,
 * connect the web view to the callback and the JavaScript bridge, add the child and load the page.
 * onStart then puts the sheet into the state from the display info. These are plain properties,
 * not saved in a Bundle, so they must be set before the view is made, while loadUrl works either
 * before or after.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.livecommerceviewer.common.model.DEFAULT_EXPANDED_VIEW_RATIO
import com.navercorp.android.selective.livecommerceviewer.common.model.ShoppingLiveViewerModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback
import resources.R

/** A bottom-sheet modal over the viewer: a web page, or the child pages (ModalChild, product detail) put in its container. */
class ModalWebViewFragment : DialogFragment(), ModalParentFragment {
    companion object {
        fun tag(): String = ModalWebViewFragment::class.java.simpleName

        /** Name under which the modal's pages reach the viewer from JavaScript. */
        const val JS_BRIDGE_NAME = "shoppingLiveViewer"
    }

    /** The pages' JavaScript bridge: postMessage(json) hands the page's data to the web view callback, on the main thread. */
    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(json: String) {
            // JavaScript interface calls arrive on a WebView background thread, so the message is
            // posted to the main looper before it reaches the callback.
            Handler(Looper.getMainLooper()).post { webViewCallback?.onJsonMessage(json) }
        }
    }

    private var webViewCallback: WebViewCallback? = null
    private var displayInfo: ShoppingLiveViewerModalDisplayInfo? = null
    private var modalChild: ModalChild? = null
    var url: String? = null
        private set

    fun setWebViewCallback(callback: WebViewCallback?) {
        webViewCallback = callback
    }

    fun setRequestInfo(info: ShoppingLiveViewerModalDisplayInfo) {
        displayInfo = info
    }

    fun setModalChild(child: ModalChild?) {
        modalChild = child
    }

    /** Shows the page in the modal's web view (now, or once the view is made). */
    fun loadUrl(url: String) {
        // The URL is kept so onCreateView can load it if the view does not exist yet. When a view
        // is present, the page loads at once.
        this.url = url
        view?.findViewById<WebView>(R.id.modal_web_view)?.loadUrl(url)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ModalWebViewDialog(requireContext()).apply { setModalParentFragment(this@ModalWebViewFragment) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.modal_web_view_fragment, container, false)
        val ratio = displayInfo?.expandedRatio?.toFloatOrNull() ?: DEFAULT_EXPANDED_VIEW_RATIO
        // Sheet height is the screen height times the expanded ratio; for example, 2000 px at 0.98
        // gives 1960 px. A missing or unreadable ratio falls back to DEFAULT_EXPANDED_VIEW_RATIO.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * ratio).toInt())
        view.findViewById<WebView>(R.id.modal_web_view).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        }
        view.findViewById<WebView>(R.id.modal_web_view).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                webViewCallback?.onPageStarted()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webViewCallback?.onPageFinished()
                url?.let { webViewCallback?.onUrlLoaded(it) }
            }
        }
        // Runs only on first creation. After recreation the child fragment manager restores the
        // child itself.
        if (savedInstanceState == null) modalChild?.let { childFragmentManager.beginTransaction().replace(R.id.modal_fragment_container, it.getModalFragment()).commit() }
        url?.let { view.findViewById<WebView>(R.id.modal_web_view).loadUrl(it) }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart, so the behaviour state can be applied to its sheet here.
        // Without display info, the sheet keeps its default state.
        displayInfo?.let { (dialog as? ModalWebViewDialog)?.setBehaviorState(it.state) }
    }
}
