/*
 * Receives the live viewer's events on top of those from the socket listener: loaded live info and
 * init configuration, errors, and changes to whether landscape is possible, the landscape state
 * and the Dolby state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import com.navercorp.android.selective.livecommerceviewer.common.livesocket.ShoppingLiveSocketListener
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInitConfigurationResult

interface ShoppingLiveEventListener : ShoppingLiveSocketListener {
    fun onLiveInfoLoaded(liveInfoResult: ShoppingLiveInfoResult)
    fun onInitConfigLoaded(response: ShoppingLiveInitConfigurationResult)
    /**
     * The error may be null, so implementations must handle a missing throwable.
     */
    fun onError(error: Throwable?)
    fun onLandscapePossibleChanged(isLandscapePossible: Boolean)
    fun onLandscapeChanged(isLandscape: Boolean)
    fun onDolbyChanged(isDolby: Boolean)
}
