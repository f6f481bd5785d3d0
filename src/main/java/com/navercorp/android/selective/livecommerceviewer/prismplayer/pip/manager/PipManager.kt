package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat.OsPipController
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat.PipCompatController
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipBackInfo
import livestatus.LiveStatus

/** Base of the viewer's picture-in-picture managers: the OS and overlay PiP controllers and the viewer listening to them. */
@Suppress("UNUSED_PARAMETER")
abstract class PipManager(activity: Activity, viewerRequestInfo: ShoppingLiveViewerRequestInfo, endPrismPlayerView: PrismPlayerView) {
    /** What the viewer hears of its picture-in-picture. */
    interface PipListener {
        fun onOverlayPermissionNeeded(onGotoSettings: () -> Unit)
        fun onStartOverlayPip()
        fun onPlayerStateChanged(state: Player2.PlayerState)
        fun onPipMoved(showPermissionDialog: Boolean) {}
        fun onOsPipClosed() {}
    }

    protected var compatController: PipCompatController? = null
    protected var osPipController: OsPipController? = null
    private val listeners = mutableListOf<PipListener>()

    fun addListener(listener: PipListener) {
        listeners += listener
    }

    protected fun listeners(): List<PipListener> = listeners.toList()

    protected fun closeOsPip() {
        setPipActive(false)
        listeners().forEach { it.onOsPipClosed() }
    }

    protected fun setPipMoving(isMoving: Boolean) {
        overlayPipStarted = isMoving
    }

    protected fun notifyPipMoved(showPermissionDialog: Boolean) {
        listeners().forEach { it.onPipMoved(showPermissionDialog) }
    }

    abstract fun setupPipView()
    abstract fun onActivityResult(requestCode: Int)
    abstract fun notifyPlayerState()
    abstract fun updateLiveStatus(liveStatus: LiveStatus)
    abstract fun updateShortClipStatus(status: ShoppingLiveViewerShortClipStatus)
    abstract fun updateStandByImage(imageUrl: String)
    abstract fun setPipActive(isActive: Boolean)
    abstract fun updateOrientation(isLandscape: Boolean)
    abstract fun hidePip()
    abstract fun showPip()
    abstract fun releasePip()
    abstract fun moveToOverlayPip(overlayPipBackInfo: OverlayPipBackInfo?, showPermissionDialog: Boolean)
    abstract fun clearPlayer()
    abstract fun setPlayer(player: Player2)

    /** Whether the host lets the viewer go picture-in-picture now. */
    object PipChecker {
        fun isEnabled(): Boolean = ShoppingLiveViewerSdkConfigsManager.configs?.let { it.pipEnable && it.isStartPipPossible() } == true
    }

    companion object {
        /** Whether the viewer is showing in picture-in-picture now. */
        var isPipMode: Boolean = false

        /** Whether the viewer's player has moved to the overlay window and not come back. */
        private var overlayPipStarted: Boolean = false

        val pipChecker = PipChecker

        fun isOverlayPipEnabled() = pipChecker.isEnabled()

        fun isOverlayPipStarted() = overlayPipStarted

        /** The viewer is back from the overlay window. */
        fun onOverlayPipFinished() {
            overlayPipStarted = false
        }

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
