/*
 * Mirrors standby-player events into the view model. It loops playback when the video ends,
 * reports each new video size, and keeps an error flag that is set on failure and cleared when a
 * frame is rendered.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerType
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2 as ViewerLogger

internal class StandbyPlayerListener(
    private val viewModel: ShoppingLiveViewerViewModel
) : PlayerListener {
    override fun onStateChanged(state: Player2.PlayerState) {
        // Seeks to position 0 and plays again when playback finishes, so the standby video loops;
        // if the manager is null, nothing happens.
        if (state == Player2.PlayerState.FINISHED) {
            viewModel.standbyPlayerManager?.apply {
                seekTo(0)
                play()
            }
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        viewModel.setStandbyVideoSize(width, height)
        // The size goes both to the standby-specific setter and to the shared per-player-type
        // setter.
        viewModel.setVideoSize(ShoppingLivePlayerType.STANDBY_PLAYER, width, height)
    }

    override fun onError(e: PrismPlayerException) {
        val tag = ShoppingLiveViewerViewModel.TAG
        ViewerLogger.logError(tag, "${tag} > standbyPlayerListener error > message:${e.message}> ${viewModel.viewerInfo.viewerInfoString}", e)
        // The error flag is set before the player is dropped with setStandbyPlayer(null); only a
        // later onRenderedFirstFrame resets it to false.
        viewModel.setStandbyPlayerError(true)
        viewModel.setStandbyPlayer(null)
    }

    override fun onRenderedFirstFrame() {
        viewModel.setStandbyPlayerError(false)
    }
}
