/*
 * Extends the socket listener with callbacks that tell the viewer host to change orientation,
 * reset or seek playback, and apply new live info, clips or products. The implementer decides how
 * each update is applied to its own views and player.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product

import com.navercorp.android.selective.livecommerceviewer.common.livesocket.ShoppingLiveSocketListener
import com.navercorp.android.selective.livecommerceviewer.common.model.tag.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveReplayExtraResult

interface ShoppingLiveViewerListener : ShoppingLiveSocketListener {
    fun setLandscape(isLandscape: Boolean)
    fun resetPlayer()
    fun updateLiveInfo(liveInfoResult: ShoppingLiveInfoResult)
    fun setLandscapePossible(isLandscapePossible: Boolean)
    fun showClip(result: ShoppingLiveClipResult)
    /**
     * The seek position comes together with the replay result it belongs to, so the implementer
     * gets both in one call.
     */
    fun seekReplay(result: ShoppingLiveReplayExtraResult, seekMilli: Long)
    fun updateProducts(
        list: List<ShoppingLiveProductResult>,
    )
}
