package com.navercorp.android.selective.livecommerceviewer.common.model.tag

/** A product shown in a live: its key, name, whether Naver Pay shows for it and whether it has an AR view. */
data class ShoppingLiveProductResult(
    val key: String? = null,
    val naverPayVisibility: Boolean = false,
    val isArLiveProduct: Boolean = false,
    val name: String? = null,
)
