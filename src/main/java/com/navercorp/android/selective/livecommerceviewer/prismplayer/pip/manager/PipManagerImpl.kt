package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.annotation.RequiresApi
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat.OsPipController
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat.PipCompatController
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipBackInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip.OverlayPipState
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import livestatus.LiveStatus

/**
 * Wires a PrismPlayerView and an OS PiP layout into PipManager for one activity. setupPipView runs
 * in init and builds exactly one controller: a PipCompatController when isPipSupported() is true,
 * otherwise an OsPipController. Overlay moves and permission restores go through the compat
 * controller, while status, image, orientation, visibility and player updates are forwarded with
 * safe calls to the OS controller, so each call is a no-op when its controller was not built.
 * Listeners from the base class receive overlay-start, permission and player-state callbacks.
 */
class PipManagerImpl(
    private val activity: Activity,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val endPrismPlayerView: PrismPlayerView,
    private val layoutOsPip: View
) : PipManager(activity, viewerRequestInfo, endPrismPlayerView) {

    init {
        setupPipView()
    }

    companion object {
        private val TAG = PipManagerImpl::class.java.simpleName
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestOverlayPermission(
        error: PipCompatController.PipError,
        showPermissionDialog: Boolean
    ) {
        // Listeners are reached only when all three checks pass: the error is NO_PERMISSION, the
        // SDK config enables the permission dialog, and the caller asked for it.
        if (error == PipCompatController.PipError.NO_PERMISSION) {
            if (ShoppingLiveViewerSdkConfigsManager.isUsePipPermissionDialog) {
                if (showPermissionDialog) {
                    listeners().forEach {
                        // The settings intent uses request code 12000, the same value
                        // onActivityResult checks before restoring the controllers.
                        it.onOverlayPermissionNeeded(onGotoSettings = {
                            activity.startActivityForResult(
                                Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:${activity.baseContext.packageName}")
                                ),
                                12000
                            )
                        })
                    }
                }
            }
        }
    }

    private fun startOverlayPip() {
        ViewerLogger2.logDebug(TAG, "$TAG > StartOverlayPip > ${viewerRequestInfo.getViewerInfoString()}")
        listeners().forEach { it.onStartOverlayPip() }
    }

    /**
     * Called from init, after the superclass constructor has run.
     */
    override fun setupPipView() {
        if (isPipSupported()) {
            compatController = PipCompatController(activity)
        } else {
            osPipController = OsPipController(
                activity, layoutOsPip, viewerRequestInfo, object : OsPipController.OsPipListener {
                    override fun onClose() {
                        closeOsPip()
                    }
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int) {
        // Both restores are attempted; since setupPipView assigns only one controller, the other
        // safe call does nothing.
        if (requestCode == 12000) {
            compatController?.restore()
            osPipController?.restore()
        }
    }
    /**
     * 플레이어 상태 전달
     */
    override fun notifyPlayerState() {
        // Falls back to IDLE when PlayerFocus has no "SELECTIVE" entry or that entry holds no
        // player.
        val state =
            PlayerFocus.of("SELECTIVE")?.player?.state
                ?: Player2.PlayerState.IDLE
        listeners().forEach { it.onPlayerStateChanged(state) }
    }
    /**
     * 라이브 상태 정보 업데이트
     */
    override fun updateLiveStatus(liveStatus: LiveStatus) {
        // This and the following forwarding methods act only on the OS PiP path; with a compat
        // controller they change nothing.
        osPipController?.updateLiveStatus(liveStatus)
    }

    override fun updateShortClipStatus(status: ShoppingLiveViewerShortClipStatus) {
        osPipController?.updateShortClipStatus(status)
    }
    /**
     * 스탠바이 이미지 업데이트
     */
    override fun updateStandByImage(imageUrl: String) {
        osPipController?.updateStandByImage(imageUrl)
    }

    override fun setPipActive(isActive: Boolean) {
        osPipController?.setPipActive(isActive)
    }

    override fun updateOrientation(isLandscape: Boolean) {
        osPipController?.updateOrientation(isLandscape)
    }

    override fun hidePip() {
        osPipController?.hide()
    }

    override fun showPip() {
        osPipController?.show()
    }

    override fun releasePip() {
        osPipController?.release()
    }

    /**
     * 오버레이 PIP 실행
     * 1. 오디오 플레이어 정리
     * 2. 오버레이 PIP 시작
     */
    override fun moveToOverlayPip(
        overlayPipBackInfo: OverlayPipBackInfo?,
        showPermissionDialog: Boolean
    ) {
        // If compatController is null, the callbacks never run and only notifyPipMoved below takes
        // effect.
        compatController?.moveToOverlay(
            endPrismPlayerView = endPrismPlayerView,
            delayCallback = {
                // AUDIO PLAYER 제거
                ShoppingLiveViewerSdkConfigsManager.destroyAudioPlayer(activity)
                if (overlayPipBackInfo != null) {
                    // The back info is stored before listeners hear onStartOverlayPip, so it is
                    // already in OverlayPipState when they react; a null value leaves the stored
                    // info unchanged.
                    ViewerLogger2.logDebug(
                        TAG,
                        "$TAG > startOverlayPip > OverlayPipBackInfo > $overlayPipBackInfo"
                    )
                    OverlayPipState.setPipBackInfo(overlayPipBackInfo)
                }

                startOverlayPip()
                setPipMoving(true)
            },
            permissionCallback = { error ->
                requestOverlayPermission(error, showPermissionDialog)
            }
        )
        // Runs right after moveToOverlay returns, without waiting for delayCallback or
        // permissionCallback, so it reports the request and not a finished move.
        notifyPipMoved(showPermissionDialog)
    }

    override fun clearPlayer() {
        // Passing null detaches the player from the OS PiP controller; setPlayer below attaches a
        // new one.
        osPipController?.setPlayer(null)
    }

    override fun setPlayer(player: Player2) {
        osPipController?.setPlayer(player)
    }

}
