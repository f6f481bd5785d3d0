/*
 * Sends two kinds of viewing statistics through ShoppingLiveViewerRepository: a page-view event
 * for a broadcast and a watch-duration report. Replay page views are deduplicated through a string
 * set kept in PreferenceManager, and a liveId of 0 sends nothing. When either request fails, the
 * error goes to ShoppingLiveViewerExternalTokenManager together with a callback that resends the
 * same request with the same arguments. Both failure paths share one stored retry action in a
 * single field. That action is reused while the field is set, and it is reset by
 * clearPendingRetry, which also runs after each successful duration report.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerRepository
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import observer.BaseSubscriber
import livestatus.LiveStatus
import io.reactivex.disposables.CompositeDisposable
import errors.ApiError
import errors.ErrorConverter
import preferences.PreferenceManager

object ShoppingLiveViewerStatisticsSender {
    private val TAG = ShoppingLiveViewerStatisticsSender::class.java.simpleName

    /**
     * 액션 중복 방지용
     */
    private var requestExternalRenewAccessTokenOnlyOneHelper: OneShotAction<Unit>? = null

    /**
     * Drops the stored retry action, so the next failure of either request builds a new one bound
     * to that request's own arguments.
     */
    fun clearPendingRetry() {
        requestExternalRenewAccessTokenOnlyOneHelper = null
    }

    /**
     * Fires a page-view event unless isPvRecorded says to skip it. The result arrives
     * asynchronously through the BaseSubscriber callbacks, and nothing is returned or kept for
     * disposal.
     */
    fun sendPv(
        liveId: Long,
        from: String,
        replay: Boolean,
        srk: String,
        statUniqueId: String,
        status: String,
        eventBroadcast: Boolean,
        repository: ShoppingLiveViewerRepository
    ) {
        // Skips when liveId is 0 or the replay id is already in the preference set. For a new
        // replay id, this check also records the id before the request goes out.
        if (isPvRecorded(liveId, replay)) return

        ViewerLogger2.logDebug(
            TAG,
            "requestPv() 호출됨: liveId=$liveId, from=$from, replay=$replay, srk=$srk, statUniqueId=$statUniqueId, status=$status, eventBroadcast=$eventBroadcast,"
        )

        repository.sendPv(liveId, from, replay, srk, statUniqueId, status, eventBroadcast, object : BaseSubscriber<Void>() {
            override fun onCompletion() {
                ViewerLogger2.logDebug(TAG, "API 응답(성공) - ShoppingLiveViewerStatisticsSender.requestPv() 호출 성공")
            }

            override fun onFailure(error: ApiError) {
                ViewerLogger2.logError(
                    TAG,
                    "API 응답(실패) - ShoppingLiveViewerStatisticsSender.requestPv() 호출 실패, message=" + error.message,
                    error.throwable
                )

                // 중복 방지하며 현재 행위 실행
                val current = requestExternalRenewAccessTokenOnlyOneHelper
                // If a retry action already exists, it is invoked again with the arguments it
                // captured, which may come from an earlier page-view or duration request rather
                // than this one.
                if (current != null) {
                    current(Unit)
                } else {
                    // The action hands the error to the token manager and passes a resend callback
                    // that repeats this exact page-view call.
                    val action = OneShotAction<Unit> {
                        ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
                            if (replay) {
                                val recordedPvList = PreferenceManager.getInstance().getStringSet("pvStatistics")
                                // The id was saved by isPvRecorded before the failed request.
                                // Removing it lets the recursive sendPv below pass that check
                                // instead of returning at once.
                                PreferenceManager.getInstance().putStringSet("pvStatistics", recordedPvList - liveId.toString())
                            }
                            sendPv(liveId, from, replay, srk, statUniqueId, status, eventBroadcast, repository)
                        }
                    }
                    // Stored before it is invoked, so later failures reuse it until
                    // clearPendingRetry resets the field.
                    requestExternalRenewAccessTokenOnlyOneHelper = action
                    action(Unit)
                }
            }
        })
    }

    /**
     * Returns true when the event must not be sent. Example: a replay with liveId 42 and an empty
     * set stores "42" and returns false, so the event is sent; a second call finds "42" and
     * returns true. Non-replay views with a nonzero id return false every time, so they are always
     * sent.
     */
    private fun isPvRecorded(liveId: Long, replay: Boolean): Boolean {
        if (liveId == 0L) {
            // 방송 정보 없음
            return true
        } else if (replay) {
            // Replay ids are kept in preferences under this key. The id is stored before the
            // request goes out, so later calls for this replay return early unless a token-renewal
            // resend removes the id first.
            val key = "pvStatistics"
            val recordedPvList = PreferenceManager.getInstance().getStringSet(key)
            return if (recordedPvList.contains(liveId.toString())) {
                true
            } else {
                PreferenceManager.getInstance().putStringSet(key, recordedPvList + liveId.toString())
                false
            }
        } else {
            return false
        }
    }

    /**
     * Posts the watch duration for a broadcast, and a null status means nothing is sent. The
     * subscription is added to the caller's compositeDisposable, so disposing that container also
     * drops the pending result handling and its retry.
     */
    fun sendDurationTime(
        liveId: Long,
        durationTimeMillis: Int,
        watchingTimeMillisecond: Long,
        statUniqueId: String,
        status: LiveStatus?,
        collectDurationTime: Boolean,
        repository: ShoppingLiveViewerRepository,
        compositeDisposable: CompositeDisposable
    ) {
        if (status == null) return

        // Only status.name goes into the request; the user id, cookie and login flag below are
        // read for the log line alone.
        val statusStr = status.name                         // 방송상태
        val naverId = ShoppingLiveViewerSdkConfigsManager.userId             // 네이버ID
        val loginCookies = ShoppingLiveViewerSdkConfigsManager.naverLoginCookie  // 로그인쿠키
        val loginYn = ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn    // 로그인여부
        // The cookie is printed as **** when present and as empty otherwise, so its value stays
        // out of this log.
        ViewerLogger2.logDebug(
            TAG,
            " 시청보상 API 요청 - durationTime=$durationTimeMillis, watchingTimeMillisecond=$watchingTimeMillisecond, statUniqueId=$statUniqueId, livestatus=$statusStr" +
                    ", 로그인여부=$loginYn, naverId=$naverId, loginCookies=${if (loginCookies.isNullOrEmpty()) "" else "****"}" +
                    ", ShoppingLiveViewerSdkConfigsManager.isLiveSolution()=${ShoppingLiveViewerSdkConfigsManager.isLiveSolution()}" +
                    ", requestDt() 폴링 호출됨"
        )

        // watchingTimeMillisecond is not sent. It is only carried into the log and retry paths.
        repository
            .postDurationTime(liveId, durationTimeMillis, statUniqueId, status.name, collectDurationTime)
            .subscribe(
                {
                    logDurationSuccess(
                        liveId = liveId,
                        watchingTimeMillisecond = watchingTimeMillisecond,
                        durationTimeMillis = durationTimeMillis,
                        status = status,
                        collectDurationTime = collectDurationTime,
                        statUniqueId = statUniqueId
                    )
                },
                { error ->
                    logDurationFailure(
                        liveId = liveId,
                        watchingTimeMillisecond = watchingTimeMillisecond,
                        durationTimeMillis = durationTimeMillis,
                        status = status,
                        collectDurationTime = collectDurationTime,
                        statUniqueId = statUniqueId,
                        repository = repository,
                        compositeDisposable = compositeDisposable,
                        error = error
                    )
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Besides logging, success resets the shared retry action, so a later failure starts a fresh
     * token-renewal attempt.
     */
    private fun logDurationSuccess(
        liveId: Long,
        watchingTimeMillisecond: Long,
        durationTimeMillis: Int,
        status: LiveStatus,
        collectDurationTime: Boolean,
        statUniqueId: String
    ) {
        ViewerLogger2.logDebug(
            TAG,
            "시청보상 API 응답(성공) - API = v1/broadcast/{id}/events/duration-time, ShoppingLiveViewerStatisticsSender.requestDt() 호출 성공, liveId:$liveId" +
                    " watchingTimeMillisecond=$watchingTimeMillisecond durationTimeMillis:$durationTimeMillis status:$status" +
                    " collectDurationTime:$collectDurationTime statUniqueId:$statUniqueId" +
                    " loginCookie:${if (ShoppingLiveViewerSdkConfigsManager.naverLoginCookie.isNullOrEmpty()) "" else "****"}" +
                    " "
        )

        clearPendingRetry()
    }

    /**
     * Logs the failure and then runs the same shared retry logic as the page-view failure path.
     */
    private fun logDurationFailure(
        liveId: Long,
        watchingTimeMillisecond: Long,
        durationTimeMillis: Int,
        status: LiveStatus,
        collectDurationTime: Boolean,
        statUniqueId: String,
        repository: ShoppingLiveViewerRepository,
        compositeDisposable: CompositeDisposable,
        error: Throwable
    ) {
        ViewerLogger2.logError(
            TAG,
            "시청보상 API 응답(실패) - API = v1/broadcast/{id}/events/duration-time, ShoppingLiveViewerStatisticsSender.requestDt() 호출 실패, liveId:$liveId" +
                    " watchingTimeMillisecond=$watchingTimeMillisecond durationTimeMillis:$durationTimeMillis status:$status" +
                    " collectDurationTime:$collectDurationTime statUniqueId:$statUniqueId" +
                    " loginCookie:${if (ShoppingLiveViewerSdkConfigsManager.naverLoginCookie.isNullOrEmpty()) "" else "****"}",
            error
        )

        // 중복 방지하며 현재 행위 실행
        val current = requestExternalRenewAccessTokenOnlyOneHelper
        // An existing action is reused with its own captured arguments, and a new one is built
        // only when the field is empty.
        if (current != null) {
            current(Unit)
        } else {
            val action = OneShotAction<Unit> {
                // ErrorConverter turns the raw Rx Throwable into an ApiError, the type the token
                // manager takes; the page-view path already receives an ApiError directly.
                ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(
                    ErrorConverter.convert(error)
                ) {
                    // The resend goes through sendDurationTime again, so the null check, a new
                    // subscription in the same compositeDisposable and the same failure handling
                    // all apply to it.
                    sendDurationTime(
                        liveId,
                        durationTimeMillis,
                        watchingTimeMillisecond,
                        statUniqueId,
                        status,
                        collectDurationTime,
                        repository, compositeDisposable
                    )
                }
            }
            requestExternalRenewAccessTokenOnlyOneHelper = action
            action(Unit)
        }
    }

}
