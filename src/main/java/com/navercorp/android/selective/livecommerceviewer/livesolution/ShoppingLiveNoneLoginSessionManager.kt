/*
 * Keeps a per-broadcast record of an anonymous viewer's user data and the time their session
 * began, saved as JSON in preferences under the liveId converted to a string.
 * setNoneLoginSessionStartTime writes that record. The three public readers each re-read and
 * re-parse it from preferences on every call, so nothing is held in memory. The expiry check can
 * return true only after a start time has been stored for the same liveId.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveUserDataResult
import com.navercorp.android.selective.livecommerceviewer.model.solution.ShoppingLiveViewerNoneLoginSessionTimeInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import preferences.PreferenceManager

/**
 * ShoppingLiveNoneLoginSessionManager object
 * 비로그인 시 세션 관리 object
 */
object ShoppingLiveNoneLoginSessionManager {
    private val TAG = ShoppingLiveNoneLoginSessionManager::class.java.simpleName

    // 8시간 (비로그인 유효 시간, milliSeconds)
    private const val NONE_LOGIN_SESSION_TIME = 8 * 60 * 60 * 1000

    /**
     * hasUserData and getUserData rely on this returning null when no record is parsed for the
     * key.
     */
    private fun getNoneLoginSessionTimeInfo(liveId: Long): ShoppingLiveViewerNoneLoginSessionTimeInfo? {
        val jsonString = PreferenceManager.getInstance().getString(liveId.toString())
        return Gson().fromJson(jsonString, ShoppingLiveViewerNoneLoginSessionTimeInfo::class.java)
    }

    fun getUserData(liveId: Long): ShoppingLiveUserDataResult? {
        return getNoneLoginSessionTimeInfo(liveId)?.userDataResult
    }

    fun hasUserData(liveId: Long): Boolean {
        return getNoneLoginSessionTimeInfo(liveId) != null
    }

    /**
     * 비로그인일 때 8시간 이상 경과됐는지 확인한다.
     * @return 8시간 이상 경과하였는지 여부
     */
    fun isOverNoneLoginSessionTime(liveId: Long): Boolean {
        val userData = getNoneLoginSessionTimeInfo(liveId) ?: return false

        userData.sessionStartTimeMillis.let {
            // A stored start time of 0 counts as no session, so the check falls through to false.
            if (it != 0L) {
                val diffTime = System.currentTimeMillis() - it
                // Eight hours is 28,800,000 ms. A session started at 10:00 and checked at 18:30
                // gives a diffTime of 30,600,000, so the result is true.
                val result = diffTime >= NONE_LOGIN_SESSION_TIME
                ViewerLogger2.logDebug(
                    tag = TAG,
                    message = "isOverNoneLoginSessionTime > result=$result liveId=$liveId, noneLoginSessionTimeInfo=$userData, System.currentTimeMillis()=${System.currentTimeMillis()}, sessionStartTimeMillis=$it, diffTime=$diffTime"
                )
                return result
            }
        }

        return false
    }

    /**
     * 세션 시작 시간을 저장한다.
     * @param [userData] 사용자데이터
     */
    fun setNoneLoginSessionStartTime(
        liveId: Long,
        userData: ShoppingLiveUserDataResult?
    ) {
        val jsonStringUserData = userData?.toJsonObject()?.toString()

        ViewerLogger2.logDebug(
            tag = TAG,
            message = "isOverNoneLoginSessionTime : liveId=$liveId, jsonStringUserData=$jsonStringUserData"
        )

        // A user without a userId, or whose data does not serialize, is not recorded, so
        // hasUserData stays false for them.
        if (userData == null || jsonStringUserData == null || userData.userId == null) {
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        ViewerLogger2.logDebug(
            tag = TAG,
            message = "setNoneLoginSessionStartTime > liveId=$liveId, jsonStringUserData=$jsonStringUserData, currentTimeMillis=$currentTimeMillis"
        )

        // Each call overwrites the record for this liveId, which restarts the eight-hour window
        // from the current time.
        PreferenceManager.getInstance().putString(
            liveId.toString(),
            ShoppingLiveViewerNoneLoginSessionTimeInfo(
                userDataResult = userData,
                sessionStartTimeMillis = currentTimeMillis
            ).toJsonObject().toString()
        )
    }
}
