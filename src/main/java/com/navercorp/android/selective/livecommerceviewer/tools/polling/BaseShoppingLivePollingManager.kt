/*
 * Keeps one PollingTask per PollingType in a map keyed by the enum name, and decides which of them
 * run for one live viewer. The manager never fetches data itself: each task tick only calls
 * listener.onPolling(type). State arrives through the PollingManager callbacks (live info, viewer
 * error, page selection, polling mode and intervals, network reconnect) and the ON_START/ON_STOP
 * lifecycle events. Each callback updates the shared fields liveInfoResult, liveViewerError,
 * pageSelected or pollingMode and then calls refreshPolling. The protected check* methods each
 * read the request info and the latest live info to start or stop exactly one task type. ON_STOP
 * stops every task without removing it, and ON_START clears the cached live info before
 * re-evaluating, so the tasks and their intervals survive across lifecycle changes.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLog
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isNullOrFalse
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import shoppinglive.PollingTask
import java.util.HashMap
import java.util.NoSuchElementException

/**
 * 폴링 제어 클래스
 */
abstract class BaseShoppingLivePollingManager(
    protected val viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    private val liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder?,
    protected val listener: PollingListener? = null,
    private val logTag: String = BaseShoppingLivePollingManager::class.java.simpleName
) : PollingManager {
    /**
     * Only the blind-state logs in checkExtraPolling and checkRewardCheckPolling and the null-info
     * log in checkLiveInfoPolling use TAG; every other log uses the logTag constructor argument.
     */
    companion object {
        private val TAG = BaseShoppingLivePollingManager::class.java.simpleName
    }

    /**
     * 뷰어 에러
     */
    protected var liveViewerError: ShoppingLiveViewerError? = null

    /**
     * 폴링모드 여부
     */
    private var pollingMode: Boolean = false

    /**
     * 폴링모드 시작 시간
     */
    private var pollingModeStartTimeMillis: Long = 0

    /**
     * 라이브 정보 조회 결과
     */
    protected var liveInfoResult: ShoppingLiveInfoResult? = null

    /**
     * 현재 페이지 선택 여부
     */
    private var pageSelected: Boolean = false

    /**
     * 폴링 스케줄러 맵
     */
    private val pollingMap: HashMap<String, PollingTask> = HashMap()

    /**
     * 통계 고유 아이디
     */
    protected var statUniqueId: String = ""

    /**
     * Registers nine tasks with default intervals: LIVE_INFO 7 s, LIVE_EXTRA 60 s, LIVE_EXTRA_LONG
     * 100 min, LIVE_EXTRA_NONE 5 s, LIVE_DURATION_TIME 30 s, LIVE_REWARD_CHECK 1 s, LIVE_CHAT 5 s,
     * and LIVE_GROUP_COUNT and LIVE_GROUP_INFO 30 s each. Each lambda only forwards its type to
     * the listener, so a null listener turns every tick into a no-op. All later lookups use
     * type.name, so a type with no entry makes startPolling and stopPolling silent no-ops.
     */
    init {
        // 라이브정보 조회 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_INFO.name] = PollingTask(7 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_INFO)
        }

        // 부가정보 조회 폴링 스케줄러 등록 (60초간격)
        pollingMap[PollingType.LIVE_EXTRA.name] = PollingTask(60 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_EXTRA)
        }

        // 부가정보 조회 폴링 스케줄러 등록 (100분간격)
        pollingMap[PollingType.LIVE_EXTRA_LONG.name] = PollingTask(100 * DateUtils.MINUTE_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_EXTRA_LONG)
        }

        // 부가정보 조회 폴링 스케줄러 등록 (5초간격)
        pollingMap[PollingType.LIVE_EXTRA_NONE.name] = PollingTask(5 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_EXTRA_NONE)
        }

        // DT조회 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_DURATION_TIME.name] = PollingTask(30 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_DURATION_TIME)
        }

        // 리워드 체크 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_REWARD_CHECK.name] = PollingTask(1 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_REWARD_CHECK)
        }

        // 채팅 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_CHAT.name] = PollingTask(5 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_CHAT)
        }

        // 그룹 정원 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_GROUP_COUNT.name] = PollingTask(30 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_GROUP_COUNT)
        }

        // 그룹 정보 폴링 스케줄러 등록
        pollingMap[PollingType.LIVE_GROUP_INFO.name] = PollingTask(30 * DateUtils.SECOND_IN_MILLIS) {
            listener?.onPolling(PollingType.LIVE_GROUP_INFO)
        }
    }

    /**
     * 기존의 스케줄러를 제거하고 새롭게 할당
     */
    private fun schedulePolling(type: PollingType, interval: Long) {
        // The old task is stopped before it is removed, because once it leaves the map nothing can
        // reach it to stop it.
        if (pollingMap.containsKey(type.name)) {
            pollingMap.getValue(type.name).stop()
            pollingMap.remove(type.name)
        }

        // Only LIVE_EXTRA, LIVE_DURATION_TIME, LIVE_GROUP_COUNT, LIVE_GROUP_INFO and LIVE_CHAT are
        // rebuilt. Any other type ends up with no map entry after the removal above, so its later
        // start does nothing and getPollingInterval returns 0 for it.
        when (type) {
            PollingType.LIVE_EXTRA, PollingType.LIVE_DURATION_TIME, PollingType.LIVE_GROUP_COUNT, PollingType.LIVE_GROUP_INFO -> {
                // The task is only built here, not started. Starting is left to a later
                // startPolling call, for example through the refreshPolling at the end of
                // changePollingMode, or directly in checkDtPolling.
                pollingMap[type.name] = PollingTask(interval) { listener?.onPolling(type) }
            }

            PollingType.LIVE_CHAT -> {
                // LIVE_CHAT is the only type built with the interval passed as both constructor
                // arguments.
                pollingMap[type.name] = PollingTask(interval, interval) { listener?.onPolling(type) }
            }
            else -> {}
        }
    }

    /**
     * 요청된 폴링 시간이 기존의 폴링 시간이랑 다를 경우 폴링 업데이트
     */
    private fun checkAndUpdatePollingInterval(type: PollingType, pollingInMillis: Long) {
        // Example: LIVE_EXTRA holds 60000. With a requested 10000 the values differ, so the task
        // is stopped and rebuilt at 10000. With a requested 60000 nothing happens and the running
        // task keeps its timing. A missing task reads as 0, so any nonzero request rebuilds it.
        if (getPollingInterval(type) != pollingInMillis) {
            DebugLog.debug(logTag, "${logTag}::checkAndUpdatePollingInterval::${viewerRequestInfo?.liveId} ==> ${type.name}::updateInterval::$pollingInMillis")
            stopPolling(type)
            schedulePolling(type, pollingInMillis)
        }
    }

    /**
     * 픽쳐인 픽쳐 체크
     */
    private fun isPipMode(): Boolean {
        return PipManager.isPipMode
    }

    /**
     * 폴링 간격 조회
     */
    private fun getPollingInterval(type: PollingType): Long {
        // getValue throws NoSuchElementException for a missing key. The error is logged and 0 is
        // returned, which checkAndUpdatePollingInterval then treats as "different".
        return try {
            pollingMap.getValue(type.name).interval()
        } catch (e: NoSuchElementException) {
            ViewerLogger2.logError(logTag, "[$logTag]::getPollingInterval ==> message:${e.message}", e)
            0
        }
    }

    /**
     * 라이브 정보 초기화
     */
    private fun clearLiveInfoResult() {
        liveInfoResult = null
    }

    /**
     * 폴링 상태 체크
     */
    private fun isStoppedPolling(type: PollingType): Boolean {
        // A missing task is reported as not stopped. checkDtPolling therefore skips rescheduling
        // it, and checkRewardCheckPolling treats it as running when deciding what to log.
        return try {
            pollingMap.getValue(type.name).isStopped()
        } catch (e: NoSuchElementException) {
            ViewerLogger2.logError(logTag, "[$logTag]::isStoppedPolling ==> message:${e.message}", e)
            false
        }
    }

    /**
     * 폴링 상태 로깅
     */
    private fun logPollingState(type: PollingType, isStart: Boolean) {
        // Logs only real transitions. A start is logged only when the task exists and is currently
        // stopped; a stop only when it exists and is currently running. It must run before
        // start()/stop() so that it sees the prior state.
        if (isStart) {
            if (pollingMap[type.name]?.isStopped() != true) {
                return
            }
            ViewerLogger2.logDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: ${type.name} 폴링 시작")
        } else {
            if (pollingMap[type.name]?.isStopped() != false) {
                return
            }
            ViewerLogger2.logDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: ${type.name} 폴링 정지")
        }
    }

    /**
     * 뷰어 페이지 선택 여부 설정
     */
    protected fun setPageSelected(pageSelected: Boolean) {
        this.pageSelected = pageSelected
    }

    /**
     * 폴링모드 변경
     */
    protected fun setPollingMode(pollingMode: Boolean) {
        this.pollingMode = pollingMode
    }

    /**
     * 페이지 이동
     */
    override fun onPageSelected(isSelected: Boolean) {
        // Live info is cleared on every selection call, even a repeated one, so the next check
        // sees no live info. refreshPolling still runs only when the selection flag actually
        // changes.
        if (isSelected) {
            // 페이지 선택 시 라이브 정보를 초기화
            clearLiveInfoResult()
        }

        if (pageSelected == isSelected) return

        setPageSelected(isSelected)
        refreshPolling()
    }

    /**
     * 폴링 Start
     */
    protected fun startPolling(type: PollingType) {
        // The log call comes first because logPollingState decides from the state before start()
        // changes it.
        logPollingState(type, true)
        pollingMap[type.name]?.start()
    }

    /**
     * 폴링 Stop
     */
    protected fun stopPolling(type: PollingType) {
        logPollingState(type, false)
        pollingMap[type.name]?.stop()
    }

    /**
     * 라이브 에러 전달
     */
    override fun onViewerError(error: ShoppingLiveViewerError) {
        // The error is stored for subclasses; none of the check methods here read liveViewerError.
        liveViewerError = error
        refreshPolling()
    }

    /**
     * Set only when polling mode switches from off to on in changePollingMode; it stays 0 until
     * that first happens.
     */
    override fun getPollingModeStartTimeMillis(): Long {
        return pollingModeStartTimeMillis
    }

    /**
     * 변경된 라이브 정보를 전달 받는다
     */
    override fun onLiveInfoChanged(shoppingLiveInfo: ShoppingLiveInfoResult?) {
        // A null result is stored as is. Afterwards checkLiveInfoPolling starts LIVE_INFO and
        // checkDtPolling returns without changing the DT task.
        DebugLog.debug(logTag, "[${logTag}]::changeLiveInfo::${viewerRequestInfo?.liveId} ==> liveInfoIsNull:${shoppingLiveInfo== null}")
        liveInfoResult = shoppingLiveInfo
        refreshPolling()
    }

    /**
     * DT누적 폴링 여부를 결정합니다.
     */
    protected open fun checkDtPolling() {
        // With no request info the DT task is left as it is. DT polling continues for replays as
        // well as lives; it is stopped only when both isLive and isReplay are false.
        val viewerRequestInfo = viewerRequestInfo ?: return
        // 라이브 종료 처리.
        if (viewerRequestInfo.isLive.not() && viewerRequestInfo.isReplay.not()) {
            DebugLog.debug(
                logTag,
                "[${logTag}]::checkDtPolling::${viewerRequestInfo.liveId} ==> status:${liveInfoResult?.status}:STOP"
            )

            stopPolling(PollingType.LIVE_DURATION_TIME)
            return
        }

        // 라이브 정보가 없을 경우
        if (isLiveInfoResultNull()) {
            DebugLog.debug(logTag, "[${logTag}]::checkDtPolling ==> liveInfoResult is null")
            return
        }

        // DT블라인드
        if (liveInfoResult?.displayType?.isLiveBlind == true) {
            DebugLog.debug(logTag, "[${logTag}]::checkDtPolling ==> checkDtPolling is blind")
            stopPolling(PollingType.LIVE_DURATION_TIME)
            return
        }

        // 폴링이 정지 상태라면 새로 스케줄링
        if (isStoppedPolling(PollingType.LIVE_DURATION_TIME)) {
            // The server interval is applied only when the task is currently stopped, so a changed
            // dtPollingIntervalInMillis does not affect a running task. Example: stopped task and
            // interval 15000 → rebuilt at 15000 and started below; null interval → rebuilt at
            // 30000.
            val pollingInMillis = liveInfoResult?.dtPollingIntervalInMillis ?: 30000
            schedulePolling(PollingType.LIVE_DURATION_TIME, pollingInMillis)
        }

        // DT폴링을 시작한다.
        DebugLog.debug(
            logTag,
            "[${logTag}]::checkDtPolling::${viewerRequestInfo.liveId} ==> status:${liveInfoResult?.status}:START"
        )
        // Also reached when the task is already running. startPolling then logs nothing, because
        // the task is not stopped, and calls start() again.
        startPolling(PollingType.LIVE_DURATION_TIME)
    }

    /**
     * 부가 정보 긴 주기 폴링 여부를 결정합니다.
     */
    protected open fun checkExtraLongPolling() {
        val viewerRequestInfo = viewerRequestInfo
        // 라이브 종료 처리.
        if (viewerRequestInfo?.isLive.isNullOrFalse) {
            DebugLog.debug(
                logTag, "[${logTag}]::checkExtraLongPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(PollingType.LIVE_EXTRA_LONG)
            return
        }

        // 상태에 따라 폴링 시작/중지
        DebugLog.debug(
            logTag,
            "[${logTag}]::checkExtraLongPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${
                if (liveInfoResult?.status?.isStopExtraLongPolling == false) "START" else "STOP"
            }"
        )

        // When liveInfoResult or its status is null the block is skipped and LIVE_EXTRA_LONG keeps
        // whatever state it had.
        liveInfoResult?.status?.let {
            // 폴링 여부
            if (it.isStopExtraLongPolling) {
                stopPolling(PollingType.LIVE_EXTRA_LONG)
            } else {
                startPolling(PollingType.LIVE_EXTRA_LONG)
            }
        }
    }

    /**
     * 부가 정보 상태로 체크 합니다.
     */
    protected open fun checkExtraNoneStatusPolling() {
        val viewerRequestInfo = viewerRequestInfo
        // 라이브 종료 처리.
        if (viewerRequestInfo?.isLive.isNullOrFalse) {
            DebugLog.debug(
                logTag, "[${logTag}]::checkExtraNoneStatusPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(PollingType.LIVE_EXTRA_NONE)
            return
        }

        // None 상태일때만 폴링 시작
        DebugLog.debug(
            logTag,
            "[${logTag}]::checkExtraNoneStatusPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${
                if (liveInfoResult?.status?.isNone == true) "START" else "STOP"
            }"
        )

        // LIVE_EXTRA_NONE (5 s) runs only while the status reports isNone. If the status is null,
        // the task is left unchanged.
        liveInfoResult?.status?.let {
            //폴링 여부
            if (it.isNone) {
                startPolling(PollingType.LIVE_EXTRA_NONE)
            } else {
                stopPolling(PollingType.LIVE_EXTRA_NONE)
            }
        }
    }

    /**
     * 부가 정보 폴링 여부를 결정합니다.
     */
    protected open fun checkExtraPolling() {
        val viewerRequestInfo = viewerRequestInfo
        // 라이브 종료 처리.
        if (viewerRequestInfo?.isLive.isNullOrFalse) {
            DebugLog.debug(
                logTag, "[${logTag}]::checkExtraPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(PollingType.LIVE_EXTRA)
            return
        }

        // 부가 정보 정지 여부를 확인합니다.
        DebugLog.debug(
            logTag,
            "[${logTag}]::checkExtraPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${
                if (liveInfoResult?.status?.isStopLiveExtraPolling.isNullOrFalse) "START" else "STOP"
            }"
        )

        // DT블라인드
        if (liveInfoResult?.displayType?.isLiveBlind == true) {
            // The blind check comes after the status log, so that log may print START for a case
            // that is stopped here.
            DebugLog.debug(TAG, "[ShoppingLiveViewerPollingManager]::checkExtraPolling ==> checkExtraPolling is blind")
            stopPolling(PollingType.LIVE_EXTRA)
            return
        }

        // status 확인
        liveInfoResult?.status?.let {
            // A null liveInfoResult or status skips this block, leaving LIVE_EXTRA in its current
            // state.
            if (it.isStopLiveExtraPolling) {
                stopPolling(PollingType.LIVE_EXTRA)
            } else {
                startPolling(PollingType.LIVE_EXTRA)
            }
        }
    }

    /**
     * 라이브 정보 폴링 여부를 결정합니다.
     */
    protected open fun checkLiveInfoPolling() {
        val viewerRequestInfo = viewerRequestInfo

        // 라이브 종료 처리.
        if (viewerRequestInfo?.isLive.isNullOrFalse) {
            DebugLog.debug(
                logTag,
                "[${logTag}]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )

            stopPolling(PollingType.LIVE_INFO)
            return
        }

        // 라이브 정보가 없으면 라이브정보 폴링 시작
        if (isLiveInfoResultNull()) {
            // With no live info yet (first load, or after onStart, page selection or a network
            // reconnect has cleared it), LIVE_INFO is started whatever the polling mode.
            DebugLog.debug(
                TAG,
                "[${logTag}]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> isFirstLiveInfoResult START}"
            )

            // 라이브정보 조회를 시작한다.
            startPolling(PollingType.LIVE_INFO)
            return
        }

        liveInfoResult?.status?.let {
            // In polling mode LIVE_INFO follows isStopLiveInfoPolling. Outside polling mode it
            // runs only while the status is None. Example: pollingMode false and a status that is
            // not None → LIVE_INFO stops. The same status with pollingMode true and
            // isStopLiveInfoPolling false → it runs.
            if (pollingMode) {
                DebugLog.debug(
                    logTag,
                    "[${logTag}]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> polingMode:true, status:${liveInfoResult?.status}, ${
                        if (liveInfoResult?.status?.isStopLiveInfoPolling == true) "STOP" else "START"
                    }}"
                )

                if (it.isStopLiveInfoPolling) {
                    stopPolling(PollingType.LIVE_INFO)
                } else {
                    startPolling(PollingType.LIVE_INFO)
                }
            } else {
                DebugLog.debug(
                    logTag,
                    "[${logTag}]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> polingMode:false, status:${liveInfoResult?.status}, ${
                        if (liveInfoResult?.status?.isNone == true) "START" else "STOP"
                    }}"
                )

                //폴링 여부
                if (it.isNone) {
                    startPolling(PollingType.LIVE_INFO)
                } else {
                    stopPolling(PollingType.LIVE_INFO)
                }
            }
        }
    }

    /**
     * 모든 폴링 해제
     */
    override fun cancelAllPolling() {
        ViewerLogger2.logDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 모두해제 [${viewerRequestInfo?.liveId} 라이브]")
        // Every task is stopped but kept in the map, so a later refresh restarts them with their
        // current intervals. The cached live info is not touched here.
        pollingMap.values.forEach { it.stop() }
    }

    /**
     * reward Check Polling 여부
     */
    protected open fun checkRewardCheckPolling() {
        val viewerRequestInfo = viewerRequestInfo
        // 라이브 종료 처리.
        if (viewerRequestInfo?.isLive.isNullOrFalse) {
            DebugLog.debug(
                logTag, "[${logTag}]::checkRewardCheckPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )

            stopPolling(PollingType.LIVE_REWARD_CHECK)
            return
        }

        // DT블라인드
        if (liveInfoResult?.displayType?.isLiveBlind == true) {
            DebugLog.debug(TAG, "[ShoppingLiveViewerPollingManager]::checkRewardCheckPolling ==> checkRewardCheckPolling is blind")
            stopPolling(PollingType.LIVE_REWARD_CHECK)
            return
        }

        // The extra log is written only on a real transition (running → stopped or stopped →
        // running). The cookie value is masked and only the login flag and user id are printed.
        liveInfoResult?.status?.let {
            if (it.isStopCheckRewardPolling) {
                if (isStoppedPolling(PollingType.LIVE_REWARD_CHECK).not()) {
                    ViewerLogger2.logDebug(
                        logTag,
                        "${if (isPipMode()) "PIP" else "풀뷰어"}: 시청보상 기록 정지, statUniqueId=${statUniqueId}" +
                            ", 로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn}" +
                            ", naverId=${ShoppingLiveViewerSdkConfigsManager.userId}" +
                            ", loginCookies=***"
                    )
                }
                stopPolling(PollingType.LIVE_REWARD_CHECK)
            } else {
                if (isStoppedPolling(PollingType.LIVE_REWARD_CHECK)) {
                    ViewerLogger2.logDebug(
                        logTag,
                        "${if (isPipMode()) "PIP" else "풀뷰어"}: 시청보상 기록 시작, statUniqueId=${statUniqueId}" +
                            ", 로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn}" +
                            ", naverId=${ShoppingLiveViewerSdkConfigsManager.userId}" +
                            ", loginCookies=***"
                    )
                }
                startPolling(PollingType.LIVE_REWARD_CHECK)
            }
        }
    }

    /**
     * 라이브 정보를 체크 여부
     */
    protected fun isLiveInfoResultNull(): Boolean {
        return liveInfoResult == null
    }

    /**
     * 페이지 선택 여부
     */
    protected fun isPageSelected(): Boolean {
        return pageSelected
    }

    override fun changePollingMode(
        pollingMode: Boolean?,
        extraPollingInterval: Int?,
        commentPollingInterval: Int?,
        groupLivePollingIntervalInMillis: Int?,
        groupLiveCountPollingIntervalInMillis: Int?
    ) {
        ViewerLogger2.logDebug(
            logTag, "[${logTag}]::changePollingMode::${viewerRequestInfo?.liveId} " +
                "> pollingMode:${pollingMode} " +
                "> extraPollingInterval:${extraPollingInterval} " +
                "> commentPollingInterval:${commentPollingInterval} " +
                "> groupLivePollingIntervalInMillis:${groupLivePollingIntervalInMillis} " +
                "> groupLiveCountPollingIntervalInMillis:${groupLiveCountPollingIntervalInMillis}"
        )

        pollingMode?.let {
            // 이전에 폴링모드보다 달라졌을때 시간 기록
            if (pollingMode == true && this.pollingMode != it) {
                pollingModeStartTimeMillis = System.currentTimeMillis()
            }
            setPollingMode(it)
            // The new mode is also passed to the extra-request parameter holder when one was
            // supplied.
            liveExtraRequestParamsHolder?.updatePollingMode(it)
        }

        // Each interval is compared directly with the millisecond intervals set up in init, so
        // callers must pass milliseconds. A null argument leaves that type's interval unchanged.
        extraPollingInterval?.let { value ->
            checkAndUpdatePollingInterval(PollingType.LIVE_EXTRA, value.toLong())
        }

        commentPollingInterval?.let { value ->
            checkAndUpdatePollingInterval(PollingType.LIVE_CHAT, value.toLong())
        }

        groupLivePollingIntervalInMillis?.let { value ->
            checkAndUpdatePollingInterval(PollingType.LIVE_GROUP_INFO, value.toLong())
        }

        groupLiveCountPollingIntervalInMillis?.let { value ->
            checkAndUpdatePollingInterval(PollingType.LIVE_GROUP_COUNT, value.toLong())
        }

        // The refresh runs after all interval updates, so tasks rebuilt above are started with
        // their new intervals when their checks allow it.
        refreshPolling()
    }

    /**
     * 폴링 재시작
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    open fun onStart() {
        ViewerLogger2.logDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 onStart [${viewerRequestInfo?.liveId} 라이브]")
        // Clearing first makes checkLiveInfoPolling see no live info and start LIVE_INFO again on
        // return to the foreground.
        clearLiveInfoResult()
        refreshPolling()
    }

    /**
     * 폴링 중지
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    open fun onStop() {
        ViewerLogger2.logDebug(logTag, "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 onStop [${viewerRequestInfo?.liveId} 라이브]")
        // Only stops the tasks. Intervals changed by changePollingMode stay, because the tasks
        // remain in the map.
        cancelAllPolling()
    }

    /**
     * 폴링모드 여부
     */
    protected fun isPollingMode(): Boolean {
        return pollingMode
    }

    /**
     * 네트워크 연결 시 3초 후 라이브 정보를 초기화하고 폴링을 다시 확인합니다.
     */
    override fun onNetworkConnected(network: Network?) {
        // Runs 3000 ms later on the main thread through a new Handler. Each call posts its own
        // delayed run, and nothing here cancels it. After the delay it clears live info and
        // refreshes, just as onStart does.
        Handler(Looper.getMainLooper()).postDelayed({
            ViewerLogger2.logDebug(
                logTag,
                "${if (isPipMode()) "PIP" else "풀뷰어"}: 폴링 네트워크끊김, isOffLine:${ConnectionUtils.isOffline()}" +
                    ", onPageSelected:${pageSelected}"
            )
            clearLiveInfoResult()
            refreshPolling()
        }, 3000)
    }

    /**
     * 폴링모드 여부
     */
    override fun isPollingModeEnabled(): Boolean {
        // Returns the same flag as isPollingMode, for callers outside the class hierarchy.
        return pollingMode
    }
}
