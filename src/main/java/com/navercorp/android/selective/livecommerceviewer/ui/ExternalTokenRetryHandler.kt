package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveReportInfo
import errors.ApiError

/**
 * ShoppingLiveViewerViewModel 의 람다 액션 클래스 (외부 토큰 오류이면 토큰 처리 후 신고 요청을 다시 호출)
 */
internal class ExternalTokenRetryHandler(
    private val error: ApiError,
    private val model: ShoppingLiveViewerViewModel,
    private val info: ShoppingLiveReportInfo,
    private val withAction: () -> Unit
) : (Unit) -> Unit {
    /**
     * The Unit argument is ignored. The retry is handed to the token manager, which decides from
     * error whether the report is re-sent.
     */
    override fun invoke(it: Unit) {
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error, ReportRetryAction(model, info, withAction))
    }
}
