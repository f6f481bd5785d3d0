package com.navercorp.android.selective.livecommerceviewer.ui

/**
 * ShoppingLiveViewerViewModel 의 람다 액션 클래스 (뷰모델의 clearReportState 호출)
 */
internal class ViewModelInvokeAction(private val model: ShoppingLiveViewerViewModel) : () -> Unit {
    /**
     * Lets clearReportState be passed wherever a () -> Unit callback is expected.
     */
    override fun invoke() {
        model.clearReportState()
    }
}
