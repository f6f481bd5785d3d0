/*
 * Callbacks from the product detail screen to open a link, dismiss, or refresh.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

interface ProductDetailListener {
    fun openLink(linkUrl: String)
    fun dismiss()
    fun refresh()
}
