package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat

import android.app.Activity
import android.view.View
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipStatus
import livestatus.LiveStatus

/**
 * Picture-in-picture inside the viewer's window: [layout], a [PrismPlayerView], shows only the player while
 * active; a live that ends or is blocked closes it.
 */
class OsPipController(
    private val activity: Activity,
    private val layout: View,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val listener: OsPipListener
) {
    interface OsPipListener {
        fun onClose()
    }

    private val playerView = layout as? PrismPlayerView
    private var player: Player2? = null
    private var isActive = false

    fun setPlayer(player: Player2?) {
        this.player = player
        if (player == null) playerView?.unbind() else if (isActive) playerView?.bind(player)
    }

    fun setPipActive(isActive: Boolean) {
        this.isActive = isActive
        if (isActive) player?.let { playerView?.bind(it) } else playerView?.unbind()
        layout.visibility = if (isActive) View.VISIBLE else View.GONE
    }

    fun updateLiveStatus(liveStatus: LiveStatus) {
        if (isActive && (liveStatus == LiveStatus.END || liveStatus == LiveStatus.BLOCK)) listener.onClose()
    }

    // The in-window PiP shows only the player: clip status, standby image and orientation change nothing in it.
    fun updateShortClipStatus(status: ShoppingLiveViewerShortClipStatus) {}

    fun updateStandByImage(imageUrl: String) {}

    fun updateOrientation(isLandscape: Boolean) {}

    fun hide() {
        layout.visibility = View.GONE
    }

    fun show() {
        if (isActive) layout.visibility = View.VISIBLE
    }

    fun release() {
        setPipActive(false)
        player = null
    }

    /** Back from the overlay-permission settings: shows again what was active. */
    fun restore() {
        show()
    }
}
