package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import resources.R

/** Badge of a product in the list, with its image (an outside service's viewer shows no OUT_OF_STOCK_SOON, see setProductFlag). */
enum class ProductFlag(val resId: Int) {
    NONE(0),
    OUT_OF_STOCK_SOON(R.drawable.product_flag_out_of_stock_soon),
    SOLD_OUT(R.drawable.product_flag_sold_out),
}
