/*
 * Adds two callbacks to ViewerRootListener: a loading flag and a short clip product list that may
 * be null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipProductResult

interface ShortClipListener: ViewerRootListener {
    fun setLoading(value: Boolean)

    fun setShortClipProducts(value: List<ShoppingLiveViewerShortClipProductResult>?)
}
