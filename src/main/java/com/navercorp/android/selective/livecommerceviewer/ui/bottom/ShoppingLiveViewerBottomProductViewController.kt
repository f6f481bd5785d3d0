/*
 * Shows one of the live's products at a time in the bottom text view and rolls through the list on
 * a coroutine tied to the fragment's view lifecycle. setProducts is the entry point: it ignores an
 * equal list, sets the bar's visibility by whether there are products, cancels any earlier rolling
 * job, and starts a loop that runs one step and then waits. updateRepresentProduct records the
 * product being shown, so a tap opens that product's detail as a ProductDetailFragment inside a
 * modal web view. The companion's access functions let code outside the class reach the two
 * private setters.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.showModalWebView
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.product.detail.ProductDetailFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import kotlin.jvm.internal.Ref

/** The live page's bottom product: the live's products shown in turn (rolling); a tap opens the shown product's detail in a modal. */
class ShoppingLiveViewerBottomProductViewController(
    private val fragment: Fragment,
    rootView: View,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) {
    companion object {
        /**
         * Wait between rolling steps in milliseconds: 5_000L is five seconds.
         */
        private const val ROLLING_INTERVAL = 5_000L

        fun accessUpdateRepresentProduct(controller: ShoppingLiveViewerBottomProductViewController, product: ShoppingLiveProductResult, position: Int, animate: Boolean) =
            controller.updateRepresentProduct(product, position, animate)

        fun accessSetLayoutBottomProductVisibility(controller: ShoppingLiveViewerBottomProductViewController, visible: Boolean) =
            controller.setLayoutBottomProductVisibility(visible)
    }

    private val layoutBottomProduct: TextView = rootView.findViewById(R.id.tv_bottom_product)
    private var products: List<ShoppingLiveProductResult>? = null
    private var representProduct: ShoppingLiveProductResult? = null
    /**
     * The running rolling loop, kept so that a new list can cancel it before starting its own.
     */
    private var rolling: Job? = null

    init {
        // Uses the product last set by updateRepresentProduct, so nothing happens before a product
        // has been shown or when its key is null.
        layoutBottomProduct.setOnClickListener { representProduct?.key?.let { openProductDetail(it) } }
    }

    fun setProducts(products: List<ShoppingLiveProductResult>) {
        // An equal list, compared element by element, leaves the running loop alone, so a repeated
        // update does not restart rolling from the first product.
        if (products == this.products) return
        this.products = products
        ProductVisibilityFunction(this).invoke(products.isNotEmpty())
        // The job is cancelled before the empty check, so an empty list both hides the bar and
        // stops the rolling.
        rolling?.cancel()
        if (products.isEmpty()) return
        // The first product shows at once, the next ones roll in with the overshoot.
        val step = RollingAnimationCoroutine(Ref.IntRef(), products, this, 0, Ref.BooleanRef().apply { element = true })
        // Launched in the view lifecycle scope, so the loop ends when the fragment's view is
        // destroyed; the first step runs before the first delay, so the first product appears at
        // once.
        rolling = fragment.viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                step(this)
                delay(ROLLING_INTERVAL)
            }
        }
    }

    private fun updateRepresentProduct(product: ShoppingLiveProductResult, position: Int, animate: Boolean) {
        representProduct = product
        layoutBottomProduct.text = product.name
        // The overshoot runs in its own coroutine, so the text changes immediately and the caller
        // is not held up by the animation.
        if (animate) fragment.viewLifecycleOwner.lifecycleScope.launch { OverShootAnimationCoroutine(layoutBottomProduct, true, null)(this) }
    }

    private fun setLayoutBottomProductVisibility(visible: Boolean) = layoutBottomProduct.setVisible(visible)

    private fun openProductDetail(productKey: String) {
        val fragmentManager = fragment.childFragmentManager
        val modal = fragmentManager.showModalWebView(ModalRequestInfo(url = ""))
        // Runs the pending transaction now, so the modal fragment is attached and its child
        // fragment manager can take the detail fragment.
        fragmentManager.executePendingTransactions()
        // Link clicks from the detail page load in this same modal; allowStateLoss lets the add go
        // through even after the state has been saved.
        modal.childFragmentManager.addFragment(
            ProductDetailFragment.newInstance(modal, productKey, viewerRequestInfo) { url -> modal.loadUrl(url) },
            R.id.modal_fragment_container,
            allowStateLoss = true,
        )
    }
}
