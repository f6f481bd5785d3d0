/*
 * Runs polling for the overlay Pip viewer and gates it on network state and a Pip start flag.
 * setPipStart stores the flag and calls checkPolling at once. checkPolling cancels all polling
 * when the network is down or the flag is false. Otherwise it runs the six inherited check steps
 * in a fixed order.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLog
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo

class ShoppingLiveOverlayPipPollingManager constructor(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder?,
    pollingCallback: PollingListener? = null
) : BaseShoppingLivePollingManager(
    viewerRequestInfo,
    liveExtraRequestParamsHolder,
    pollingCallback,
    TAG
), PipStartListener {

    companion object {
        private val TAG: String = ShoppingLiveOverlayPipPollingManager::class.java.simpleName
    }

    /**
     * Starts false, so checkPolling cancels polling until setPipStart(true) is called.
     */
    private var isPipStart = false

    override fun checkPolling() {
        // The network test comes first, so polling is cancelled with no connection even when the
        // Pip start flag is true.
        if (!ConnectionUtils.isNetworkConnected()) {
            cancelAllPolling()
            return
        }

        DebugLog.log(
            TAG,
            "[" + TAG + "]::checkPolling ==> "
                    + "isLive:" + viewerRequestInfo?.isLive()
        )

        if (!isPipStart) {
            DebugLog.log(
                TAG,
                "[" + TAG + "]::checkPolling ==> isPipStart is false"
            )
            cancelAllPolling()
            return
        }

        // Reached only when connected and the flag is true, and runs these checks in this order on
        // every such call.
        checkLiveInfoPolling()
        checkExtraPolling()
        checkExtraLongPolling()
        checkExtraNoneStatusPolling()
        checkDtPolling()
        checkRewardCheckPolling()
    }

    override fun setPipStart(isPipStartMode: Boolean) {
        this.isPipStart = isPipStartMode
        // Re-evaluates in the same call. setPipStart(false) cancels polling right away, and
        // setPipStart(true) runs the checks if the network is connected.
        checkPolling()
    }
}
