package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult

/** Told by the viewer view model when its short clip, PiP, page or toggle state changes. */
interface DataUpdateListener {
    fun onShortClipResultChanged(result: ShoppingLiveViewerShortClipResult) {}
    fun onOsPipChanged(isOsPip: Boolean) {}
    fun onOverlayPipChanged(isOverlayPip: Boolean) {}
    fun onPageSelectedChanged(isPageSelected: Boolean) {}
    fun onToggledChanged(isToggled: Boolean) {}
}
