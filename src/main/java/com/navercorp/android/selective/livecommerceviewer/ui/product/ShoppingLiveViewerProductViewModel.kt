package com.navercorp.android.selective.livecommerceviewer.ui.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerProductInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo

/** The live's product list as the product modal shows it, with its AR and product tips. */
class ShoppingLiveViewerProductViewModel : ViewModel() {
    var products: List<ShoppingLiveProductResult> = emptyList()
        private set
    private lateinit var viewerRequestInfo: ShoppingLiveViewerRequestInfo
    private val productListChanged = MutableLiveData<Event<Unit>>()
    private val arTipDismiss = MutableLiveData<Event<Unit>>()
    private val productTipPosition = MutableLiveData<Event<Int>>()
    private val linkClick = MutableLiveData<Event<String>>()
    var isArTooltipShown = false
        private set

    fun setProducts(viewerRequestInfo: ShoppingLiveViewerRequestInfo, products: List<ShoppingLiveProductResult>) {
        this.viewerRequestInfo = viewerRequestInfo
        if (products == this.products) return
        this.products = products
        productListChanged.value = Event(Unit)
        // Once: the product tip points at the first product shown at a moment of the replay (its exposed index).
        if (!isProductTipVisible()) {
            products.indexOfFirst { ShoppingLiveViewerProductInfo(it, it.replayExposedIndexTimeSec).hasReplayExposedIndexTimeSec() }
                .takeIf { it >= 0 }?.let { productTipPosition.value = Event(it) }
        }
    }

    fun viewerState() = viewerRequestInfo

    fun hasProducts() = products.isNotEmpty()

    fun productListChangedEvent(): LiveData<Event<Unit>> = productListChanged

    fun arTipDismissEvent(): LiveData<Event<Unit>> = arTipDismiss

    fun productTipPositionEvent(): LiveData<Event<Int>> = productTipPosition

    fun linkClickEvent(): LiveData<Event<String>> = linkClick

    /** The product tip shows once a position was given to it. */
    fun isProductTipVisible() = productTipPosition.value != null

    fun setArTooltipShown(shown: Boolean) {
        isArTooltipShown = shown
    }

    fun onLinkClick(url: String) {
        linkClick.value = Event(url)
    }
}
