package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager

/** Base of the viewer's picture-in-picture managers. */
abstract class PipManager {
    companion object {
        /** Whether the viewer is showing in picture-in-picture now. */
        var isPipMode: Boolean = false

        /** OS picture-in-picture needs Android 8 and the device's feature. */
        fun isPipSupported(context: Context? = com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager.getContext()): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == true

        /** Closes the viewer, which is the picture-in-picture window too. */
        fun finishPip(context: Context) {
            ShoppingLiveViewerSdkManager.finishShoppingLiveViewer()
        }
    }
}
