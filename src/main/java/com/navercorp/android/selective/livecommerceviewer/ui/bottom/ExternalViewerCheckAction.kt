/*
 * Zero-argument callback that sends a dismiss to the controller's bottom-view listener unless the
 * SDK is configured as an external viewer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import kotlin.jvm.internal.Lambda

internal class ExternalViewerCheckAction(
    private val controller: ShoppingLiveViewerBottomViewController
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        // When an external viewer is configured, invoking this callback does nothing.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) {
            ShoppingLiveViewerBottomViewController.accessBottomViewListener(this.controller).onDismiss()
        }
    }

}
