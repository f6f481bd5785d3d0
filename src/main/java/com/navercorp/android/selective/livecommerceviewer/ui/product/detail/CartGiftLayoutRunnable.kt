/*
 * Sizes the purchase area's cart/gift layout from the current width of a given view, then asks
 * that purchase layout to lay itself out again.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.view.View
import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.dp
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setWidth

class CartGiftLayoutRunnable(
    private val view: View,
    private val controller: ShoppingLiveViewerProductDetailViewController
) : Runnable {
    // Gives the cart/gift layout half of the view's width, less an 8dp gap
    override fun run() {
        // Integer division drops any odd pixel: if 8.dp yields 16, a 1001-pixel view gives (1001 -
        // 16) / 2 = 492.
        val cartGiftLayoutWith = (view.width - 8.dp) / 2
        controller.binding.layoutPurchase.layoutCartGift.setWidth(cartGiftLayoutWith)
        // Only the width is fixed; the height follows the content.
        controller.binding.layoutPurchase.layoutCartGift.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // Requesting layout on the purchase root makes the new size apply on the next layout pass.
        controller.binding.layoutPurchase.root.requestLayout()
    }
}
