package com.navercorp.android.selective.livecommerceviewer.ui.modalpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.observeEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalChild
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalParentFragment
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalWebViewFragment
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.product.ShoppingLiveViewerProductViewModel
import databinding.ShoppingLiveViewerModalProductBinding

/** A live viewer page's product list in its modal: the page's product view model, shown by ShoppingLiveViewerModalProductViewController; links open in the modal. */
class ModalPagerFragment : Fragment(), ModalChild {
    private var modalParentFragment: ModalParentFragment? = null
    private var binding: ShoppingLiveViewerModalProductBinding? = null

    override fun setModalParentFragment(modalParentFragment: ModalParentFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    override fun getModalFragment(): Fragment = this

    override fun getContentView(): View = requireView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ShoppingLiveViewerModalProductBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This page sits in the modal, which the viewer page shows: the view model is the viewer page's.
        val productViewModel = ViewModelProvider(requireParentFragment().requireParentFragment())[ShoppingLiveViewerProductViewModel::class.java]
        // The product tip shows where the controller places it, the one time its position comes (observed first, it is still unhandled).
        productViewModel.productTipPositionEvent().observe(viewLifecycleOwner) { binding!!.viewProductTip.setVisible(!it.hasBeenHandled) }
        ShoppingLiveViewerModalProductViewController(binding!!, this, productViewModel)
        productViewModel.linkClickEvent().observeEvent(viewLifecycleOwner) { (parentFragment as? ModalWebViewFragment)?.loadUrl(it) }
    }
}

/** A viewer opened from a short clip's product (flicked over from the clip); this build opens a live only from its own address. */
internal fun ShoppingLiveViewerRequestInfo.isChangeViewerFromShortClip() = false
