/*
 * Write side of a viewer screen's state: the screen pushes player state, clip data, counts, PiP
 * flags, page selection and toggling into the store through these setters, and registers
 * DataUpdateListeners to hear of the changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult

/** How a viewer screen feeds its state store. */
interface MessageDialogItem {
    fun reset()
    fun addDataUpdateListener(dataUpdateListener: DataUpdateListener)
    fun setPlayerState(playerState: Player2.PlayerState)
    fun setShortClipResult(shortClipResult: ShoppingLiveViewerShortClipResult)
    fun setPlayerInfo(playerInfo: ShoppingLivePlayerInfo)
    fun setShortClipCountResult(shortClipCountResult: ShoppingLiveViewerShortClipCountResult)
    fun setIsOsPip(isOsPip: Boolean)
    fun setIsOsPipSuccess(isOsPipSuccess: Boolean)
    fun setIsOverlayPip(isOverlayPip: Boolean)
    fun setIsPageSelected(isPageSelected: Boolean)
    /**
     * The only setter here that takes null, so it can clear the standby image; every other setter
     * needs a value.
     */
    fun setStandbyImageUrl(standbyImageUrl: String?)
    fun setIsToggled(isToggled: Boolean)
    fun setIsPip(isPip: Boolean)
}
