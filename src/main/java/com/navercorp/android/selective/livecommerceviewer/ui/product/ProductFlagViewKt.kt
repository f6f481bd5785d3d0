/*
 * Binds a ProductFlag to an ImageView. NONE hides the view. OUT_OF_STOCK_SOON is hidden when the
 * SDK config reports external product exposure. Every other flag shows the image from its resId.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product

import android.widget.ImageView

import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.ui.bottom.ProductFlag

fun ImageView.setProductFlag(
    productFlag: ProductFlag,
) {
    when (productFlag) {
        ProductFlag.NONE -> hide()
        // The config check runs on every call, so the same flag can be shown or hidden depending
        // on the current configuration.
        ProductFlag.OUT_OF_STOCK_SOON -> if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            hide()
        } else {
            setImageResource(productFlag.resId)
            show()
        }
        else -> {
            setImageResource(productFlag.resId)
            show()
        }
    }
}
