/*
 * Hosts a product's detail inside a modal. newInstance stores the product key and the serialized
 * viewer info in the arguments, and keeps the link-click callback on the instance. onCreateView
 * inflates the binding, gets a view model scoped to this fragment, and builds the controller that
 * binds the two together. Loading starts only on a fresh creation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import databinding.ShoppingLiveViewerProductDetailBinding

/** A product's detail page inside a modal (parentFragment): options, chosen options, cart, gift and purchase. */
class ProductDetailFragment : Fragment() {
    companion object {
        private const val ARG_PRODUCT_KEY = "productKey"
        private const val ARG_VIEWER_STATE = "viewerState"

        /**
         * onLinkClick is held in a field, not in the arguments, so a fragment the system recreates
         * has it null.
         */
        fun newInstance(parentFragment: Fragment, productKey: String, viewerState: ShoppingLiveViewerRequestInfo, onLinkClick: (String) -> Unit) =
            ProductDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PRODUCT_KEY, productKey)
                    putSerializable(ARG_VIEWER_STATE, viewerState)
                }
                this.onLinkClick = onLinkClick
            }
    }

    var onLinkClick: ((String) -> Unit)? = null
        private set
    var controller: ShoppingLiveViewerProductDetailViewController? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ShoppingLiveViewerProductDetailBinding.inflate(inflater, container, false)
        val viewModel = ViewModelProvider(this)[ShoppingLiveViewerProductDetailViewModel::class.java]
        // A new controller is built for each view, and it observes the view model on this view's
        // lifecycle.
        controller = ShoppingLiveViewerProductDetailViewController(binding, this, viewModel)
        // On a restore, the fragment-scoped view model already holds its data, so load runs only
        // for a new fragment; a missing key is passed on as an empty string.
        if (savedInstanceState == null) {
            val state = requireArguments().getSerializable(ARG_VIEWER_STATE) as ShoppingLiveViewerRequestInfo
            viewModel.load(state.liveId, requireArguments().getString(ARG_PRODUCT_KEY).orEmpty())
        }
        return binding.root
    }
}
