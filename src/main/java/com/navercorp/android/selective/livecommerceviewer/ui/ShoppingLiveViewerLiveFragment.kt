/*
 * Builds the live, replay or standby page. onViewCreated wires the live view model, the chat view
 * model, the bottom and product controllers and a PipManagerImpl, all through observers tied to
 * viewLifecycleOwner. liveInfo feeds the title, the chat status, the products and PiP's live
 * status. player binds both the page's player view and the PiP manager. The shared viewer view
 * model (store) carries web pages, snack bars, alarms, promotions and errors. The lifecycle
 * callbacks pause and resume watching and polling outside PiP, and take the player back from the
 * overlay window on resume.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat.ShoppingLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventObserver
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.showModalWebView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Intent
import android.os.Process
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManagerImpl
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipBackInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipState
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ShoppingLiveViewerBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ShoppingLiveViewerBottomViewController
import com.navercorp.android.selective.livecommerceviewer.ui.chat.ShoppingLiveViewerChatViewController
import com.navercorp.android.selective.livecommerceviewer.ui.modalpager.ModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.product.ShoppingLiveViewerProductViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeEvent
import com.navercorp.android.selective.livecommerceviewer.model.PromotionStartBodyClick
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet.BottomSheetItem
import com.navercorp.android.selective.livecommerceviewer.ui.morebottomsheet.BottomSheetOptionAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.top.PromotionPopupHandler
import com.navercorp.android.selective.livecommerceviewer.ui.top.PromotionStartAction
import com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common.ShoppingLiveDialogs
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.ModalWebViewManager
import resources.R

/** Live / replay / standby viewer page: shows the broadcast's title, status, counts and notice banner. */
class ShoppingLiveViewerLiveFragment : ShoppingLiveViewerBaseFragment(), PipManager.PipListener {
    companion object {
        /**
         * The request goes into the arguments as a Serializable, so it survives the system
         * recreating the fragment.
         */
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) = ShoppingLiveViewerLiveFragment().apply {
            arguments = Bundle().apply { putSerializable("liveViewerRequestInfo", viewerRequestInfo) }
        }
    }

    /**
     * Set in onViewCreated and read-only to others; it stays null when the arguments were invalid.
     */
    var viewModel: ShoppingLiveViewerLiveViewModel? = null
        private set
    var chatViewModel: ShoppingLiveChatViewModel? = null
        private set
    /**
     * The PiP manager made for this view; it is null until onViewCreated.
     */
    var pipManager: PipManager? = null
        private set

    /**
     * The inflated root is also kept in rootView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shopping_live_viewer_fragment_live, container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Invalid arguments close the activity before any view model is made, so nothing below
        // runs.
        if (finishIfInvalidArguments()) {
            finishActivity()
            return
        }
        // ViewModelProvider(this) scopes the view model to the fragment, so it outlives a
        // recreated view and keeps its live.
        val vm = ViewModelProvider(this)[ShoppingLiveViewerLiveViewModel::class.java].also { viewModel = it }
        // liveInfo has four observers (here, chat status, products, PiP status); each one runs on
        // every update.
        vm.liveInfo.observe(viewLifecycleOwner) { info ->
            view.findViewById<TextView>(R.id.tv_title).text = info.title
            view.findViewById<TextView>(R.id.tv_status).text = info.status?.name
        }
        // Shows the viewer count; a null count leaves the text empty.
        vm.extras.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tv_count).text = it.viewerCount?.toString() }
        // The banner turns visible on the first notice and nothing in this page hides it again.
        vm.notice.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_notice).apply { text = it; visibility = View.VISIBLE }
        }
        // A new play URL goes straight back into the view model to start playback.
        vm.playUrl.observe(viewLifecycleOwner) { vm.play(it) }
        // flickedTo is a one-shot event, so a swipe to another live is handled once; only a
        // ShoppingLiveViewerRoot activity switches lives.
        vm.flickedTo.observe(viewLifecycleOwner, EventObserver { (activity as? ShoppingLiveViewerRoot)?.changeLive(it) })
        val chat = ViewModelProvider(this)[ShoppingLiveChatViewModel::class.java].also { chatViewModel = it }
        ShoppingLiveViewerChatViewController(this, view, chat)
        // The live's user data is copied into the global SDK configs.
        vm.userData.observe(viewLifecycleOwner) { ShoppingLiveViewerSdkConfigsManager.userData = it }
        vm.liveInfo.observe(viewLifecycleOwner) { chat.status = it.status?.name.orEmpty() }
        // Each chat polling tick asks for comments from the current time on.
        vm.chatPolling.observe(viewLifecycleOwner) { chat.requestCommentsSince(System.currentTimeMillis()) }
        vm.socketNotice.observe(viewLifecycleOwner) { chat.onSocketNotice(it) }
        val bottom = ShoppingLiveViewerBottomViewController(view, object : ShoppingLiveViewerBottomViewController.BottomViewListener {
            override fun onDismiss() = finishActivity()

            override fun onProductListClick() {
                childFragmentManager.showModalWebView(ModalRequestInfo(url = ""), modalChildFragment = ModalPagerFragment())
            }
        })
        val bottomProduct = ShoppingLiveViewerBottomProductViewController(this, view, viewerRequestInfo!!)
        val productViewModel = ViewModelProvider(this)[ShoppingLiveViewerProductViewModel::class.java]
        vm.liveInfo.observe(viewLifecycleOwner) {
            bottomProduct.setProducts(it.products.orEmpty())
            productViewModel.setProducts(viewerRequestInfo!!, it.products.orEmpty())
        }
        // A liveId of 0 means the chat is not yet set up. The first view sets the live and loads
        // comments from time 0; a recreated view skips this.
        if (chat.liveId == 0L) {
            chat.liveId = viewerRequestInfo!!.liveId
            chat.requestCommentsSince(0)
        }
        val playerView = view.findViewById<PrismPlayerView>(R.id.player_view)
        // The manager gets the page's player view and the layout_os_pip layout, and this fragment
        // listens to it.
        val pip = PipManagerImpl(requireActivity(), viewerRequestInfo!!, playerView, view.findViewById(R.id.layout_os_pip)).also { pipManager = it }
        pip.addListener(this)
        // Each new player binds to both the page view and the PiP manager, so both follow the same
        // player.
        vm.player.observe(viewLifecycleOwner) {
            playerView.bind(it)
            pip.setPlayer(it)
        }
        vm.liveInfo.observe(viewLifecycleOwner) { info -> info.status?.let { pip.updateLiveStatus(it) } }
        // start() runs only while the view model holds no request, so a recreated view does not
        // restart the live.
        if (vm.requestInfo == null) vm.start(viewerRequestInfo!!)
        // Pages the viewer opens: in the browser screen, or in a modal over the viewer.
        store.showWebView.observe(viewLifecycleOwner) { info -> info?.let { ModalWebViewManager.createWebViewLauncher().launch(requireContext(), it) } }
        store.showModalWebView.observe(viewLifecycleOwner) { info -> info?.let { modalWebViewProvider().open(it, null) } }
        // A tap on the notice opens its landing page through the store, and only when the view
        // model has a landing URL.
        view.findViewById<View>(R.id.tv_notice).setOnClickListener { vm.noticeLandingUrl?.let { store.openWebView(ShoppingLiveViewerWebViewRequestInfo(it)) } }
        view.findViewById<View>(R.id.iv_more).setOnClickListener { showMoreSheet(store) }
        // A null error is ignored. In the dialog, one action closes the viewer; the other retries
        // the live info when the error offers a retry button and otherwise closes.
        vm.viewerError.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            ShoppingLiveDialogs.showErrorDialog(childFragmentManager, error, { finishActivity() }) {
                if (error.info?.hasRetryButton == true) vm.retryLiveInfo() else finishActivity()
            }
        }
        // The store holds this view's bottom controller; onDestroyView clears it.
        store.bottomController = bottom
        // A null alarm status shows as off.
        store.alarmStatus.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tv_alarm).setText(if (it == true) R.string.short_clip_news_on else R.string.short_clip_news_off) }
        view.findViewById<View>(R.id.tv_alarm).setOnClickListener { onAlarmClick(store) }
        store.alarmSettingEvent.observeEvent(viewLifecycleOwner) {
            val live = vm.liveInfo.value
            // The alarm settings get the current status, the channel from the store and the live
            // info, and the store's on and off functions.
            showAlarmSetting(store.alarmStatus.value == true, store.channelNo, live?.channelName, live?.channelLinkUrl, store::turnAlarmOn, store::turnAlarmOff)
        }
        // Only PromotionStart layers show a popup; any other layer is skipped here.
        store.popupLayerLiveData.observe(viewLifecycleOwner) { layer -> (layer as? ShoppingLivePopupLayer.PromotionStart)?.let { showPromotionPopup(it) } }
        store.showSnackBar.observe(viewLifecycleOwner) { info -> info?.let { ShoppingLiveViewerSnackBarInfo.showSnackBar(it, view) } }
        // Error messages from the store and from the chat show as plain snack bars; null is
        // skipped.
        store.errorMessageLiveData.observe(viewLifecycleOwner) { message -> message?.let { ShoppingLiveViewerSnackBarInfo.showSnackBar(ShoppingLiveViewerSnackBarInfo(it), view) } }
        chat.errorMessage.observe(viewLifecycleOwner) { message -> message?.let { ShoppingLiveViewerSnackBarInfo.showSnackBar(ShoppingLiveViewerSnackBarInfo(it), view) } }
    }

    /** The "more" sheet: the reasons a live may be reported for; a choice reports it. */
    private fun showMoreSheet(store: ShoppingLiveViewerViewModel) {
        val sheet = BottomSheetDialog(requireContext())
        val names = resources.getStringArray(R.array.report_reasons)
        val types = resources.getStringArray(R.array.report_reason_types)
        // A choice closes the sheet first, then reports.
        val adapter = BottomSheetOptionAdapter { item ->
            sheet.dismiss()
            // The chosen name's position picks the reason type, so report_reasons and
            // report_reason_types must list the same reasons in the same order.
            store.requestReport(ShoppingLiveReportInfo(types[names.indexOf(item.text)]))
        }
        adapter.setOptions(getString(R.string.report_live), names.map { BottomSheetItem(it) })
        // The sheet's content is a plain vertical RecyclerView built here.
        sheet.setContentView(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        })
        sheet.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The store is reached only when the view model has started (it has a request). Clearing
        // bottomController keeps the store from holding the destroyed view's controller.
        viewModel?.takeIf { it.requestInfo != null }?.viewerViewModel?.bottomController = null
    }

    /**
     * Valid only after onViewCreated made viewModel.
     */
    private val store get() = viewModel!!.viewerViewModel

    /** A promotion started: its popup opens the promotion's page when tapped. */
    private fun showPromotionPopup(layer: ShoppingLivePopupLayer.PromotionStart) {
        // Without a view the layer is dropped.
        val popup = view?.findViewById<TextView>(R.id.tv_promotion_popup) ?: return
        popup.visibility = View.VISIBLE
        popup.setOnClickListener {
            // A tap hides the popup and hands the layer, with the handler below, to the promotion
            // start action.
            popup.visibility = View.GONE
            PromotionStartBodyClick(PromotionStartAction(promotionPopupHandler, layer)).invoke()
        }
    }

    /**
     * Only a started promotion opens a page, its URL in a modal; a not-winner notice does nothing
     * here.
     */
    private val promotionPopupHandler = object : PromotionPopupHandler {
        override fun onPromotionStart(layer: ShoppingLivePopupLayer.PromotionStart) {
            openModalPage(layer.url)
        }

        override fun onPromotionNotWinner(layer: ShoppingLivePopupLayer.PromotionIsNotWinner) {}
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the broadcast goes on, and its polling too.
        if (!PipManager.isPipMode) {
            // Outside PiP, leaving the page stops its polling and pauses watching.
            viewModel?.pollingManager?.onPageSelected(false)
            viewModel?.pauseWatching()
        }
    }

    override fun onResume() {
        super.onResume()
        // Undoes onPause. Coming back from the overlay window also returns the player to this
        // page.
        viewModel?.resumeWatching()
        viewModel?.pollingManager?.onPageSelected(true)
        if (PipManager.isOverlayPipStarted()) backFromOverlayPip()
    }

    /**
     * Leaving the viewer keeps the broadcast playing: in the system's picture-in-picture when the app may use it,
     * else in the overlay window.
     */
    fun enterPip() {
        val activity = activity ?: return
        // Nothing happens unless the host config allows PiP now and the device supports the
        // system's PiP.
        if (!PipManager.pipChecker.isEnabled() || !PipManager.isPipSupported(activity)) return
        val appOps = activity.getSystemService(AppOpsManager::class.java)
        // The app op tells whether the user allows PiP for this app; unsafeCheckOpNoThrow returns
        // a mode instead of throwing.
        val allowed = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName) == AppOpsManager.MODE_ALLOWED
        // When the op is denied, or the system refuses to enter PiP, the player moves to the
        // overlay window with its back info, and a permission dialog may be shown.
        if (!allowed || !activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())) {
            pipManager?.moveToOverlayPip(OverlayPipBackInfo(viewerRequestInfo!!, viewModel?.player?.value), showPermissionDialog = true)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // The system's PiP change reaches both the view model's PiP mode and the PiP manager's
        // active state.
        viewModel?.setPipMode(isInPictureInPictureMode)
        pipManager?.setPipActive(isInPictureInPictureMode)
    }

    override fun onOverlayPermissionNeeded(onGotoSettings: () -> Unit) {
        // The settings button runs the manager's callback; close only dismisses the dialog.
        AlertDialog.Builder(requireContext()).setMessage(R.string.pip_overlay_permission_message)
            .setPositiveButton(R.string.go_to_settings) { _, _ -> onGotoSettings() }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    override fun onStartOverlayPip() {
        // The overlay window is up: PiP mode is set, and the task moves back so the app leaves the
        // screen while the overlay plays.
        viewModel?.setPipMode(true)
        activity?.moveTaskToBack(true)
    }

    /**
     * Player states are not used by this page.
     */
    override fun onPlayerStateChanged(state: Player2.PlayerState) {}

    /** Back to the full viewer from the overlay window: the window closes and the player comes back here. */
    private fun backFromOverlayPip() {
        val context = context ?: return
        // Stopping PlaybackService closes the overlay window that held the player. The overlay
        // flag and back info clear next, then PiP mode turns off, and only then does the player
        // bind back to this page's view.
        context.stopService(Intent(context, PlaybackService::class.java))
        PipManager.onOverlayPipFinished()
        OverlayPipState.clearPipBackInfo()
        viewModel?.setPipMode(false)
        viewModel?.player?.value?.let { view?.findViewById<PrismPlayerView>(R.id.player_view)?.bind(it) }
    }
}
