/*
 * Read side of a viewer's state: screens observe these LiveData values and cannot set them through
 * this type. Nearly all hold nullable values, so every observer must handle null as well as real
 * data.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import androidx.lifecycle.LiveData
import com.naver.prismplayer.player.Player2
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipProductResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipStatus

/** What a viewer's state store shows: the clip, its counts, player and PiP state, and the root's requests. */
interface ContentDialogItem {
    val viewerRequestInfo: ShoppingLiveViewerRequestInfo
    /**
     * A mutable ArrayList, so whoever holds the item can add or remove listeners on it directly.
     */
    val dataUpdateListeners: ArrayList<DataUpdateListener>
    val playerState: LiveData<Player2.PlayerState>
    /**
     * The four PiP flags are separate and nullable, so an observer may see any mix of them,
     * including null before each is first set.
     */
    val isPip: LiveData<Boolean?>
    val isOverlayPip: LiveData<Boolean?>
    val isOsPip: LiveData<Boolean?>
    val isOsPipSuccess: LiveData<Boolean?>
    val shortClipResult: LiveData<ShoppingLiveViewerShortClipResult?>
    val isPageSelected: LiveData<Boolean?>
    val isToggled: LiveData<Boolean?>
    val viewerCount: LiveData<Long?>
    val commentCount: LiveData<Long?>
    /**
     * Counts are Long? while the like result model also gives a nullable Long, so a missing count
     * stays null rather than zero.
     */
    val likeCount: LiveData<Long?>
    val playerInfo: LiveData<ShoppingLivePlayerInfo?>
    val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus?>
    val standbyImageUrl: LiveData<String?>
    val teaser: LiveData<Boolean?>
    val channelImageUrl: LiveData<String?>
    val alarmStatus: LiveData<Boolean?>
    val products: LiveData<List<ShoppingLiveViewerShortClipProductResult>?>
    val logoResourceUrl: LiveData<String?>
    /**
     * The show* values are requests for the root to act on: a modal web view, a snack bar or a web
     * page.
     */
    val showModalWebView: LiveData<ModalRequestInfo?>
    val showSnackBar: LiveData<ShoppingLiveViewerSnackBarInfo?>
    val showWebView: LiveData<ShoppingLiveViewerWebViewRequestInfo?>
    /**
     * Carries Unit: each emission is only a request to show the login dialog.
     */
    val showLoginDialog: LiveData<Unit>
    val hotDeal: LiveData<Boolean?>
    val title: LiveData<String?>
    val description: LiveData<String?>
    /**
     * Whether the bottom product area should show; null until known.
     */
    val isBottomProductVisible: LiveData<Boolean?>
}
