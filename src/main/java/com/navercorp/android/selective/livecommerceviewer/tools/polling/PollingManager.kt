package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult

/** Starts and stops a live's polling tasks from its state (page, live info, errors, network). */
interface PollingManager {
    /** Starts the pollings the current state calls for and stops the rest. */
    fun checkPolling()

    fun refreshPolling() = checkPolling()

    fun onPageSelected(isSelected: Boolean)

    fun onViewerError(error: ShoppingLiveViewerError)

    fun getPollingModeStartTimeMillis(): Long

    fun onLiveInfoChanged(shoppingLiveInfo: ShoppingLiveInfoResult?)

    fun cancelAllPolling()

    fun changePollingMode(
        pollingMode: Boolean?,
        extraPollingInterval: Int?,
        commentPollingInterval: Int?,
        groupLivePollingIntervalInMillis: Int?,
        groupLiveCountPollingIntervalInMillis: Int?
    )

    fun onNetworkConnected(network: Network?)

    fun isPollingModeEnabled(): Boolean
}
