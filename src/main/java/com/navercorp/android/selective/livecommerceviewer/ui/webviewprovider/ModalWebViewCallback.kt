/*
 * Lets a modal web view get a FragmentManager and its height from the host. Optional hooks report
 * show and dismiss events and toolbar or full-screen changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

import androidx.fragment.app.FragmentManager

interface ModalWebViewCallback {
    fun getFragmentManager(): FragmentManager

    fun onModalShown() {}
    fun onModalDismissed() {}

    fun getModalHeight(): Int
    fun setToolbarVisible(isFullScreen: Boolean) {}
    fun setFullScreen(isFullScreen: Boolean) {}
}
