package com.navercorp.android.selective.livecommerceviewer.model.result.product.response

/** A product's options to choose from. */
class ShoppingLiveProductOptionSelectResult
