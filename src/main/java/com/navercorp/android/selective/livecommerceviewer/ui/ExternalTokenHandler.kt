package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import errors.ApiError

/**
 * ShoppingLiveViewerViewModel 의 람다 액션 클래스 (외부 토큰 오류이면 토큰 처리 후 ViewModelResumeAction 실행)
 */
internal class ExternalTokenHandler(private val error: ApiError, private val model: ShoppingLiveViewerViewModel) : (Unit) -> Unit {
    /**
     * The Unit argument is ignored. Whether ViewModelResumeAction runs is left to the token
     * manager's check of error.
     */
    override fun invoke(it: Unit) {
        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error, ViewModelResumeAction(model))
    }
}
