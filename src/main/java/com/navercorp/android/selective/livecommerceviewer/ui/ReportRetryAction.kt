package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo

/**
 * ShoppingLiveViewerViewModel 의 람다 액션 클래스, 같은 신고 정보와 액션으로 신고 요청을 다시 호출
 */
internal class ReportRetryAction(
    private val model: ShoppingLiveViewerViewModel,
    private val info: ShoppingLiveReportInfo,
    private val withAction: () -> Unit
) : () -> Unit {
    /**
     * Resends with the same info and withAction, so a successful retry still runs the original
     * action.
     */
    override fun invoke() {
        model.requestReport(info, withAction)
    }
}
