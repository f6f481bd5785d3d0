package com.navercorp.android.selective.livecommerceviewer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.common.livechat.ui.chat.ShoppingLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.showModalWebView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ShoppingLiveViewerBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ShoppingLiveViewerBottomViewController
import com.navercorp.android.selective.livecommerceviewer.ui.chat.ShoppingLiveViewerChatViewController
import com.navercorp.android.selective.livecommerceviewer.ui.modalpager.ModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.product.ShoppingLiveViewerProductViewModel
import resources.R

/** Live / replay / standby viewer page: shows the broadcast's title, status, counts and notice banner. */
class ShoppingLiveViewerLiveFragment : ShoppingLiveViewerBaseFragment() {
    companion object {
        fun newInstance(viewerRequestInfo: ShoppingLiveViewerRequestInfo) = ShoppingLiveViewerLiveFragment().apply {
            arguments = Bundle().apply { putSerializable("liveViewerRequestInfo", viewerRequestInfo) }
        }
    }

    var viewModel: ShoppingLiveViewerLiveViewModel? = null
        private set
    var chatViewModel: ShoppingLiveChatViewModel? = null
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
        if (vm.requestInfo == null) vm.start(viewerRequestInfo!!)
    }

    override fun onPause() {
        super.onPause()
        viewModel?.pollingManager?.onPageSelected(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel?.pollingManager?.onPageSelected(true)
    }
}
