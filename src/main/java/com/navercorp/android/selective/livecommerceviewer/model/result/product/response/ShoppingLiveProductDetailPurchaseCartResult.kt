package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

/** Answer to putting a product in the cart or buying it. */
class ShoppingLiveProductDetailPurchaseCartResult
