/*
 * Base fragment for viewer screens that reads the request info from its arguments, paints an
 * opaque black background and runs the alarm flow. onAlarmClick hands checkAgreement2 three
 * callbacks: the alarm setting on the store, a login start, or a terms modal whose JavaScript
 * messages are handled in a coroutine tied to the view's lifecycle. showAlarmSetting then picks
 * one of three dialogs. finishIfInvalidArguments must run first, because onAlarmClick does nothing
 * while viewerRequestInfo is still null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.checkAgreement2
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.common.ui.base.LiveCommerceBaseFragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.ShoppingLiveDialogs
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.showModalWebView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.agreements.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.LoginChecker
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewCallback
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewManager
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

open class ShoppingLiveViewerBaseFragment: LiveCommerceBaseFragment() {
    companion object {
        private val TAG = ShoppingLiveViewerBaseFragment::class.java.simpleName
        private const val REQUEST_CODE_LOGIN = 13000
    }

    /**
     * Null until finishIfInvalidArguments fills it in, and overwritten on each later call.
     */
    open var viewerRequestInfo: ShoppingLiveViewerRequestInfo? = null

    override fun getBackgroundColor(): Int = Color.BLACK

    override fun isTransparentBackground() = false

    /**
     * Only logs and returns true; closing the screen is left to the caller. A missing or wrongly
     * typed argument leaves viewerRequestInfo null, and the safe call then passes null to
     * isNullOrTrue.
     */
    fun finishIfInvalidArguments(): Boolean {
        viewerRequestInfo = arguments?.get("liveViewerRequestInfo") as? ShoppingLiveViewerRequestInfo

        if (viewerRequestInfo?.isInvalidStartUrl.isNullOrTrue()) {
            ViewerLogger2.log(TAG, "ShoppingLiveViewerBaseFragment > finishIfInvalidArguments > ${viewerRequestInfo?.viewerInfoString}")
            return true
        }

        return false
    }

    /**
     * Does nothing when the host activity is not a ShoppingLiveViewerRootActivity.
     */
    open fun finishActivity() {
        (activity as? ShoppingLiveViewerRootActivity)?.finish()
    }

    /** The alarm asks for login and the viewer's terms (on a live) before [store]'s alarm setting opens. */
    internal fun onAlarmClick(store: ShoppingLiveViewerViewModel) {
        val info = viewerRequestInfo ?: return
        // Both the linked action and a completed agreement end in store.showAlarmSetting, so the
        // terms step only delays the same result.
        checkAgreement2(
            isLive = info.isLive,
            startType = ShoppingLiveViewerAgreementFragmentStartType.ALARM,
            liveId = info.liveId,
            linkedAction = { store.showAlarmSetting() },
            loginAction = { startLogin() },
            showAgreementDialog = { url -> showAgreement(store, url) { store.showAlarmSetting() } },
        )
    }

    private fun startLogin() {
        // When configs is null, no login starts and nothing reports it.
        ShoppingLiveViewerSdkConfigsManager.configs?.startNaverLogin(this, REQUEST_CODE_LOGIN)
    }

    /** A modal over the viewer, as high as the page. */
    protected fun modalWebViewProvider() = ModalWebViewManager.createModalWebViewProvider(object : ModalWebViewCallback {
        override fun getFragmentManager() = childFragmentManager

        // Gives 0 while the fragment has no view.
        override fun getModalHeight() = view?.height ?: 0
    })

    /** A page loaded in a modal over the viewer. */
    protected fun openModalPage(url: String) {
        childFragmentManager.showModalWebView(ModalRequestInfo(url)).loadUrl(url)
    }

    /** The terms page in a modal; its answer comes through the modal's JavaScript bridge. */
    private fun showAgreement(store: ShoppingLiveViewerViewModel, url: String, onAgreed: () -> Unit) {
        // The same provider goes to the coroutine, so the message handler works on the modal that
        // sent it.
        val provider = modalWebViewProvider()
        provider.open(ModalRequestInfo(url), object : WebViewCallback {
            override fun onJsonMessage(json: String) {
                // viewLifecycleOwner throws when the fragment has no view, so messages must arrive
                // while the view exists; the launched work is cancelled when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch(ExceptionHandler(CoroutineExceptionHandler)) { receiveWebDataCoroutine(json, store, provider, onAgreed) }
            }
        })
    }

    /**
     * After login: alarm on already, the confirmation to turn it off; else the channel's notification choice (or the
     * subscription choice when following a member). The choices go to [turnOn] (night, smart) and [turnOff].
     */
    internal fun showAlarmSetting(isOn: Boolean, channelNo: Long?, channelName: String?, channelLinkUrl: String?, turnOn: (Boolean, Boolean) -> Unit, turnOff: () -> Unit) {
        // When checkAuthAccount returns true, no dialog is shown; it is given startLogin as its
        // action.
        if (LoginChecker.checkAuthAccount { startLogin() }) return
        val context = requireContext()
        val openChannel = { url: String -> openModalPage(url) }
        // Example: isOn true gives the channel dialog even when channelNo is null, passing false
        // for the flag in that case. isOn false with channelNo 5 gives the notification dialog.
        // isOn false with channelNo null gives the subscribe dialog.
        val dialog = when {
            isOn -> ShoppingLiveDialogs.createChannelDialog(context, null, channelName, channelLinkUrl, channelNo != null, openChannel) { turnOff() }
            // The third value the listener receives is ignored; only the night and smart flags
            // reach turnOn.
            channelNo != null -> ShoppingLiveDialogs.createChannelNotificationDialog(context, null, channelName, channelLinkUrl, false, true, openChannel,
                onPositiveClickListener = { night, smart, _ -> turnOn(night, smart) })
            else -> ShoppingLiveDialogs.createSubscribeDialog(context) { night, smart -> turnOn(night, smart) }
        }
        dialog.show(childFragmentManager)
    }
}
