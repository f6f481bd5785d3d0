/*
 * Suspending block that waits for the SDK's configured enter or out animation duration. It then
 * makes the view visible and, if asked to, plays an overshoot animation and calls the optional end
 * callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisible
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.startOverShootAnimation
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class OverShootAnimationCoroutine(
    private val view: View,
    private val animate: Boolean,
    private val onEnd: (() -> Unit)?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The view only appears after this wait has passed. If the scope is cancelled during the
        // delay, the code below never runs.
        delay(ShoppingLiveViewerSdkUiConfigsManager.getEnterOrOutAnimationDuration())
        this.view.setVisible(true)

        // The overshoot and onEnd run only when animate is true; with false, the view is just
        // shown.
        if (this.animate) {
            this.view.startOverShootAnimation()
            this.onEnd?.invoke()
        }
    }

}
