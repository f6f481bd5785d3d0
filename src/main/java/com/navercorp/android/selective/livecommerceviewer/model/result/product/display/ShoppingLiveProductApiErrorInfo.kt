package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** A product call that failed, as the detail page shows it. */
data class ShoppingLiveProductApiErrorInfo(val message: String?)
