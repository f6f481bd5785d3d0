package com.navercorp.android.selective.livecommerceviewer.ui

/**
 * ShoppingLiveViewerViewModel 의 람다 액션 클래스 (외부 토큰 처리 후 뷰모델의 resumeAfterExternalToken 호출)
 */
internal class ViewModelResumeAction(private val model: ShoppingLiveViewerViewModel) : () -> Unit {
    /**
     * Resumes the viewmodel after token handling rather than re-sending a report.
     */
    override fun invoke() {
        model.resumeAfterExternalToken()
    }
}
