package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveOtherServiceAlarmStatusResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger
import io.reactivex.disposables.CompositeDisposable
import error.ApiError
import observer.BaseSubscriber

/**
 * Each invoke builds a fresh repository, so no instance is shared between callers.
 */
private object ShortClipModelFactory : () -> ShortClipRepository {
    override fun invoke() = ShortClipRepository()
}

private object CompositeDisposableFactory : () -> CompositeDisposable {
    override fun invoke() = CompositeDisposable()
}

private class OtherServiceAlarmStatusCallback(
    private val channelId: Long,
    private val fragment: ShortClipFragment,
) : BaseSubscriber<Map<String, ShoppingLiveOtherServiceAlarmStatusResult>>(false) {

    /**
     * Failures are only logged, so newsOn keeps its previous value.
     */
    override fun onFailure(error: ApiError) {
        ViewerLogger.logError(
            ShortClipFragment.TAG,
            "${ShortClipFragment.TAG} > requestOtherServiceAlarmStatus 실패" +
                " > channelId:$channelId" +
                " > ${fragment.viewerInfo.viewerInfoString}",
            error.throwable
        )
    }

    override fun onValue(response: Map<String, ShoppingLiveOtherServiceAlarmStatusResult>) {
        ViewerLogger.logDebug(
            ShortClipFragment.TAG,
            "${ShortClipFragment.TAG} > requestOtherServiceAlarmStatus 성공" +
                " > channelId:$channelId" +
                " > response:$response" +
                " > ${fragment.viewerInfo.viewerInfoString}"
        )

        // The response is keyed by channel id as a string
        val result = response[channelId.toString()] ?: return
        // A missing entry or a null newsOn returns early, leaving the current state and alarm UI
        // untouched.
        val newsOn = result.newsOn ?: return
        // Store the value before calling updateNewsAlarm so the alarm UI reads the new state.
        fragment.modelState.newsOn = newsOn
        fragment.updateNewsAlarm()
    }
}
