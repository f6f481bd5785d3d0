package com.navercorp.android.selective.livecommerceviewer.tools.polling

import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo

/** Polling of the full-screen viewer: runs while its page is selected and the network is up. */
class ShoppingLivePollingManager(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder?,
    listener: PollingListener?
) : BaseShoppingLivePollingManager(viewerRequestInfo, liveExtraRequestParamsHolder, listener, TAG) {
    companion object {
        private val TAG: String = ShoppingLivePollingManager::class.java.simpleName
    }

    override fun checkPolling() {
        if (!ConnectionUtils.isNetworkConnected() || !isPageSelected()) {
            cancelAllPolling()
            return
        }
        checkLiveInfoPolling()
        checkExtraPolling()
        checkExtraLongPolling()
        checkExtraNoneStatusPolling()
        checkDtPolling()
        checkRewardCheckPolling()
        // A live's chat is read again at the comment polling interval.
        if (viewerRequestInfo?.isLive() == true) startPolling(PollingType.LIVE_CHAT)
    }
}
