/*
 * Holds a short clip's product list for the list adapter. Through LiveData it tells the view when
 * the list changed, which row the product tip should point at, and which link a row opened.
 * setProducts must come first, because it sets the request info that productDetailParams returns.
 * The tip position is set only while tooltipShown is false, a flag the caller changes through
 * setTooltipShown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dp
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipProductResult
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.PointAlignment
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ToolTipPointPositionInfo
import resources.R

/** A short clip's product list: the clip's products, the product tip, and the links its rows open. */
class ShoppingLiveViewerShortClipProductViewModel(application: Application) : AndroidViewModel(application) {
    var products: List<ShoppingLiveViewerShortClipProductResult> = emptyList()
        private set
    /**
     * This is lateinit, so reading it through productDetailParams before setProducts throws.
     */
    private lateinit var viewerRequestInfo: ShoppingLiveViewerRequestInfo
    private val adapterChanged = MutableLiveData<Event<Unit>>()
    private val scrollPosition = MutableLiveData<Int?>()
    private val link = MutableLiveData<Event<String>>()
    private var tooltipShown = false

    fun setProducts(viewerRequestInfo: ShoppingLiveViewerRequestInfo, products: List<ShoppingLiveViewerShortClipProductResult>) {
        this.viewerRequestInfo = viewerRequestInfo
        // An equal list posts no event and moves no tip, yet the request info above is still
        // replaced.
        if (products == this.products) return
        this.products = products
        adapterChanged.value = Event(Unit)
        // Once: the tooltip points at the list's first row when the clip's products come.
        if (!tooltipShown && scrollPosition.value == null && products.isNotEmpty()) scrollPosition.value = 0
    }

    fun adapterChanged(): LiveData<Event<Unit>> = adapterChanged

    /** The row the product tip points at. */
    fun scrollPosition(): LiveData<Int?> = scrollPosition

    fun isTooltipShown() = tooltipShown

    fun setTooltipShown(shown: Boolean) {
        tooltipShown = shown
    }

    fun tooltipText(): CharSequence = getApplication<Application>().getText(R.string.shopping_live_viewer_tool_tip_default_text)

    /**
     * The point sits on the bottom side at the start, 14dp in. Because it is Bottom, its
     * animation() gives TooltipDirection.BOTTOM.
     */
    fun tooltipPointInfo(): ToolTipPointPositionInfo = ToolTipPointPositionInfo.Bottom(PointAlignment.START, 14.dp)

    fun productDetailParams() = viewerRequestInfo

    fun linkEvent(): LiveData<Event<String>> = link

    /**
     * The adapter calls this on a row tap. Each call posts a new Event, even for the same url.
     */
    fun openLink(url: String) {
        link.value = Event(url)
    }
}
