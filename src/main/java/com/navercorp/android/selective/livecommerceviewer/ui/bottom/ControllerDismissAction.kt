/*
 * Zero-argument callback that, when invoked, sends a dismiss to the bottom-view listener of the
 * controller it holds.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import kotlin.jvm.internal.Lambda

internal class ControllerDismissAction(
    private val controller: ShoppingLiveViewerBottomViewController
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        ShoppingLiveViewerBottomViewController.accessBottomViewListener(this.controller).onDismiss()
    }

}
