/*
 * Data class naming which parts of a live's extras one request asks for. Its getters translate the
 * enable flags into the names the extras API is asked with. Each getter reads its flag again on
 * every access, so a copy() with changed flags also changes what is asked.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/** Which parts of a live's extras one request asks for. */
data class LiveExtraRequestParams(
    val type: LiveExtraRequestParamsType,
    val statUniqueId: String? = null,
    val enableTabAlarmInfo: Boolean = false,
    val enableAboutInfo: Boolean = false,
    val enableRealTimeVote: Boolean = false,
    val enableViewerCouponList: Boolean = false,
    val enableCategoryCommonVideoList: Boolean = false,
    val enableCallInfo: Boolean = false,
    val enablePlayInfo: Boolean = false,
    val enableSaleSchedule: Boolean = false,
    val enableSlot: Boolean = false,
    val enableCount: Boolean = false,
    val enableHostInfo: Boolean = false,
    val enableNoticeInfo: Boolean = false,
    val isGdidNeed: Boolean = false,
    val isSsidNeed: Boolean = false,
    val isWebViewNeed: Boolean = false,
    val trCode: String? = null,
) {
    // What the extras API is asked for, read from the parts enabled above.
    val coupons get() = enableViewerCouponList
    val eventSupplyInfo get() = enableSaleSchedule
    val extraAuthority get() = enableCallInfo
    val extraCount get() = enableCount
    val following get() = enableHostInfo
    val hasBridge get() = enableSlot
    val recentNotice get() = enableNoticeInfo
    val rewardConfig get() = enableRealTimeVote
    val shareRebatePolicy get() = enableAboutInfo
    val benefits get() = enableCategoryCommonVideoList
    val liveSubscribeInfo get() = enableTabAlarmInfo
    /**
     * This uses enableCount, the same flag as extraCount, so one flag asks for both counts.
     */
    val replyCommentCount get() = enableCount
    /**
     * This is read from the configs manager at each access. It is an empty string while no configs
     * are set.
     */
    val viewerServiceId get() = ShoppingLiveViewerSdkConfigsManager.viewerServiceId
    /**
     * True for POLLING, LONG_POLLING, NONE_STATUS_EXTRA_POLLING and ALARM_ON. False only for
     * DEFAULT and RESUME. For example, a RESUME request gives polling = false.
     */
    val polling get() = type != LiveExtraRequestParamsType.DEFAULT && type != LiveExtraRequestParamsType.RESUME
    val extraPollingInterval get() = enablePlayInfo
    /**
     * This uses enablePlayInfo, the same flag as extraPollingInterval, so one flag asks for both
     * intervals.
     */
    val commentPollingInterval get() = enablePlayInfo
    val tr get() = trCode
}
