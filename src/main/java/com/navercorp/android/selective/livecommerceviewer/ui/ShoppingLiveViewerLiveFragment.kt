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
import resources.R

/** Live / replay / standby viewer page: shows the broadcast's title, status, counts and notice banner. */
class ShoppingLiveViewerLiveFragment : ShoppingLiveViewerBaseFragment(), PipManager.PipListener {
    companion object {
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) = ShoppingLiveViewerLiveFragment().apply {
            arguments = Bundle().apply { putSerializable("liveViewerRequestInfo", viewerRequestInfo) }
        }
    }

    var viewModel: ShoppingLiveViewerLiveViewModel? = null
        private set
    var chatViewModel: ShoppingLiveChatViewModel? = null
        private set
    var pipManager: PipManager? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shopping_live_viewer_fragment_live, container, false).also { rootView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (finishIfInvalidArguments()) {
            finishActivity()
            return
        }
        val vm = ViewModelProvider(this)[ShoppingLiveViewerLiveViewModel::class.java].also { viewModel = it }
        vm.liveInfo.observe(viewLifecycleOwner) { info ->
            view.findViewById<TextView>(R.id.tv_title).text = info.title
            view.findViewById<TextView>(R.id.tv_status).text = info.status?.name
        }
        vm.extras.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tv_count).text = it.viewerCount?.toString() }
        vm.notice.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tv_notice).apply { text = it; visibility = View.VISIBLE }
        }
        vm.playUrl.observe(viewLifecycleOwner) { vm.play(it) }
        vm.flickedTo.observe(viewLifecycleOwner, EventObserver { (activity as? ShoppingLiveViewerRoot)?.changeLive(it) })
        val chat = ViewModelProvider(this)[ShoppingLiveChatViewModel::class.java].also { chatViewModel = it }
        ShoppingLiveViewerChatViewController(this, view, chat)
        vm.userData.observe(viewLifecycleOwner) { ShoppingLiveViewerSdkConfigsManager.userData = it }
        vm.liveInfo.observe(viewLifecycleOwner) { chat.status = it.status?.name.orEmpty() }
        vm.chatPolling.observe(viewLifecycleOwner) { chat.requestCommentsSince(System.currentTimeMillis()) }
        ShoppingLiveViewerBottomViewController(view, object : ShoppingLiveViewerBottomViewController.BottomViewListener {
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
        if (chat.liveId == 0L) {
            chat.liveId = viewerRequestInfo!!.liveId
            chat.requestCommentsSince(0)
        }
        val playerView = view.findViewById<PrismPlayerView>(R.id.player_view)
        val pip = PipManagerImpl(requireActivity(), viewerRequestInfo!!, playerView, view.findViewById(R.id.layout_os_pip)).also { pipManager = it }
        pip.addListener(this)
        vm.player.observe(viewLifecycleOwner) {
            playerView.bind(it)
            pip.setPlayer(it)
        }
        vm.liveInfo.observe(viewLifecycleOwner) { info -> info.status?.let { pip.updateLiveStatus(it) } }
        if (vm.requestInfo == null) vm.start(viewerRequestInfo!!)
    }

    override fun onPause() {
        super.onPause()
        // In picture-in-picture the broadcast goes on, and its polling too.
        if (!PipManager.isPipMode) viewModel?.pollingManager?.onPageSelected(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel?.pollingManager?.onPageSelected(true)
        if (PipManager.isOverlayPipStarted()) backFromOverlayPip()
    }

    /**
     * Leaving the viewer keeps the broadcast playing: in the system's picture-in-picture when the app may use it,
     * else in the overlay window.
     */
    fun enterPip() {
        val activity = activity ?: return
        if (!PipManager.pipChecker.isEnabled() || !PipManager.isPipSupported(activity)) return
        val appOps = activity.getSystemService(AppOpsManager::class.java)
        val allowed = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName) == AppOpsManager.MODE_ALLOWED
        if (!allowed || !activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())) {
            pipManager?.moveToOverlayPip(OverlayPipBackInfo(viewerRequestInfo!!, viewModel?.player?.value), showPermissionDialog = true)
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        viewModel?.setPipMode(isInPictureInPictureMode)
        pipManager?.setPipActive(isInPictureInPictureMode)
    }

    override fun onOverlayPermissionNeeded(onGotoSettings: () -> Unit) {
        AlertDialog.Builder(requireContext()).setMessage(R.string.pip_overlay_permission_message)
            .setPositiveButton(R.string.go_to_settings) { _, _ -> onGotoSettings() }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    override fun onStartOverlayPip() {
        viewModel?.setPipMode(true)
        activity?.moveTaskToBack(true)
    }

    override fun onPlayerStateChanged(state: Player2.PlayerState) {}

    /** Back to the full viewer from the overlay window: the window closes and the player comes back here. */
    private fun backFromOverlayPip() {
        val context = context ?: return
        context.stopService(Intent(context, PlaybackService::class.java))
        PipManager.onOverlayPipFinished()
        OverlayPipState.clearPipBackInfo()
        viewModel?.setPipMode(false)
        viewModel?.player?.value?.let { view?.findViewById<PrismPlayerView>(R.id.player_view)?.bind(it) }
    }
}
