package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

/** Delivery terms shown in a product's detail. */
data class ProductDeliveryInfo(val description: String)
