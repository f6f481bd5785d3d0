/*
 * Builds and keeps one request-parameter set per extra-info request type, sharing the statUniqueId
 * and trCode passed to init. init must run first: until then every set is null and isInitialized
 * reports false. Afterwards updatePollingMode replaces only the polling set, keeping its stat id
 * and trCode while switching its coupon and play-info flags.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

class ShoppingLiveExtraRequestParamsHolder {
    /**
     * init reads this when building pollingParams, so a mode chosen before init still shapes the
     * first polling set.
     */
    private var pollingMode: Boolean = false

    var defaultParams         : LiveExtraRequestParams? = null
        private set
    var resumeParams          : LiveExtraRequestParams? = null
        private set
    var pollingParams         : LiveExtraRequestParams? = null
        private set
    var longPollingParams     : LiveExtraRequestParams? = null
        private set
    var noneStatusPollingParams : LiveExtraRequestParams? = null
        private set
    var alarmOnParams : LiveExtraRequestParams? = null
        private set

    /**
     * Calling init again replaces every set with new objects built from the given ids.
     */
    fun init(statUniqueId: String, trCode: String = "lim") {
        ViewerLogger2.logDebug(TAG, "ShoppingLiveExtraRequestParamsHolder > init() : statUniqueId=$statUniqueId, trCode=$trCode")
        defaultParams = LiveExtraRequestParams(type = LiveExtraRequestParamsType.DEFAULT,                      statUniqueId = statUniqueId, enableTabAlarmInfo = true, enableAboutInfo = true, enableRealTimeVote = true, enableViewerCouponList = true, enableCategoryCommonVideoList = true, enableCallInfo = true, enablePlayInfo = true, enableSaleSchedule = true, enableSlot = true, enableCount = true, enableHostInfo = true, enableNoticeInfo = true, trCode = trCode)
        // Polling always requests the sale schedule, while the coupon list and play info are
        // requested only while pollingMode is true.
        pollingParams         = LiveExtraRequestParams(type = LiveExtraRequestParamsType.POLLING,                       statUniqueId = statUniqueId, enableViewerCouponList = pollingMode, enablePlayInfo = pollingMode, enableSaleSchedule = true, trCode = trCode)
        resumeParams          = LiveExtraRequestParams(type = LiveExtraRequestParamsType.RESUME,                       statUniqueId = statUniqueId, enableTabAlarmInfo = true, enableViewerCouponList = true, enablePlayInfo = true, enableCount = true, enableNoticeInfo = true, trCode = trCode)
        // The long-polling, none-status and alarm-on sets are built without a statUniqueId.
        longPollingParams     = LiveExtraRequestParams(type = LiveExtraRequestParamsType.LONG_POLLING,                                             isGdidNeed = true, isSsidNeed = true, isWebViewNeed = true, trCode = trCode)
        noneStatusPollingParams = LiveExtraRequestParams(type = LiveExtraRequestParamsType.NONE_STATUS_EXTRA_POLLING,  enableViewerCouponList = true, trCode = trCode)
        alarmOnParams            = LiveExtraRequestParams(type = LiveExtraRequestParamsType.ALARM_ON,                  enableTabAlarmInfo = true,trCode = trCode)
    }

    /**
     * Only init assigns defaultParams, so a non-null value means init has run.
     */
    fun isInitialized(): Boolean = defaultParams != null

    fun updatePollingMode(pollingMode: Boolean) {
        // An unchanged mode returns here and leaves the current pollingParams object in place.
        if (this.pollingMode == pollingMode) {
            return
        }

        // This is read before pollingParams is replaced. If init never ran, it is null, so the new
        // set gets an empty stat id and a null trCode.
        val statUniqueId = pollingParams?.statUniqueId
        this.pollingMode = pollingMode
        pollingParams     = LiveExtraRequestParams(type = LiveExtraRequestParamsType.POLLING, statUniqueId = statUniqueId ?: "", enableViewerCouponList = pollingMode, enablePlayInfo = pollingMode, enableSaleSchedule = true, trCode = pollingParams?.trCode)
    }
    companion object {
        private val TAG = ShoppingLiveExtraRequestParamsHolder::class.java.simpleName
    }
}
