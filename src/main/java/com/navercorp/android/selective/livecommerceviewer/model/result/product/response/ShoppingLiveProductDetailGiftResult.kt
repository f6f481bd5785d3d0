package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

/** Answer to giving a product. */
class ShoppingLiveProductDetailGiftResult
