package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import resources.R

/** Badge of a product in the list, with its image. */
enum class ProductFlag(val resId: Int) {
    NONE(0),
    OUT_OF_STOCK_SOON(R.drawable.product_flag_out_of_stock_soon),
}
