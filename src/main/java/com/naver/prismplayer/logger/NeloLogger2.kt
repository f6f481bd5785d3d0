/*
 * Routes log calls to a LogTransport that initialize builds from native keys, trying NeloReporter
 * first and falling back to NeloLogger. Until a transport exists, log calls are dropped.
 * Meanwhile, initialize (while disabled) and updateAttributes (while no transport exists) queue
 * themselves in pendingJobs. Turning enabled on drains that queue under the object lock and
 * replays the jobs through DrainPendingJobs and RunPendingJobs.
 */
package com.naver.prismplayer.logger

import android.app.Application
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.collection.SparseArrayCompat
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.utils.isJapanRegionCode

internal object NeloLogger2 : LogSink {
    private const val TAG = "NELO"

    @VisibleForTesting
    internal const val JOB_INIT = 1
    @VisibleForTesting
    internal const val JOB_UPDATE_ATTRS = 2

    /**
     * Guarded by this object's lock and keyed by JOB_*, so each kind holds only its latest job.
     */
    @VisibleForTesting
    internal val pendingJobs = SparseArrayCompat<() -> Unit>()
    var enabled: Boolean = true
        @Synchronized get
        set(newValue) {
            // Jobs are drained under the lock but run after it is released.
            RunPendingJobs.runAll(
                synchronized(this) {
                    field = newValue
                    DrainPendingJobs.drain(newValue)
                })
            // A second drain replays jobs queued while the first batch ran; with enabled false
            // both drains return null.
            RunPendingJobs.runAll(
                synchronized(this) {
                    DrainPendingJobs.drain(newValue)
                })
        }

    /**
     * 다음 로그 한 건에만 쓰이는 에러 코드 (없으면 "log")
     */
    var errorCode: String? = null
    /**
     * Unchanged values are ignored; changes reach any live transport, and initialize passes the
     * current value to new ones.
     */
    internal var userId: String? = null
        set(value) {
            if (field == value) return
            field = value
            logger?.updateUserId(value)
        }

    @VisibleForTesting
    internal fun resetForTest() {
        synchronized(this) {
            pendingJobs.clear()
        }
        enabled = true
        errorCode = null
        userId = null
        logger = null
    }

    /**
     * NELO 로그 저장소
     */
    internal val logStorage = LogStorage

    /**
     * NELO 로거
     */
    @Volatile
    internal var logger: LogTransport? = null

    internal fun updateAttributes(vararg attributes: Pair<String, String>) {
        // The volatile field is read once; on null it is re-checked under the lock, so a transport
        // set by a concurrent initialize is not missed.
        val logger = logger
        if (logger != null) {
            logger.updateAttributes(*attributes)
        } else {
            synchronized(this) {
                val logger = this.logger
                if (logger != null) {
                    logger
                } else {
                    // This replaces any earlier queued update: calls with a=1 then b=2 replay only
                    // b=2.
                    pendingJobs.put(JOB_UPDATE_ATTRS) {
                        updateAttributes(*attributes)
                    }
                    return
                }
            }.updateAttributes(*attributes)
        }
    }

    /**
     * NELO 초기화 (1.x, 실패 시 0.x)
     *
     * @param application [Application]
     * @param appName 서비스명
     * @param appVersion 서비스 버전
     * @param playerId 플레이어 ID
     * @param region 국가 코드
     */
    @Synchronized
    internal fun initialize(
        application: Application,
        appName: String,
        appVersion: String,
        playerId: String,
        region: String?
    ) {
        // While disabled, the arguments are captured and replayed once enabled turns true.
        if (!enabled) {
            pendingJobs.put(JOB_INIT) {
                initialize(
                    application,
                    appName,
                    appVersion,
                    playerId,
                    region
                )
            }
            return
        }
        val myRepository: String
        val myKey: String
        // Any failure here aborts initialization and leaves logger unchanged.
        try {
            myRepository =
                if (isJapanRegionCode(region)) NativeSupport.getKey(application, 103)
                else NativeSupport.getKey(application, 101)
            myKey = ReporterFactory.createKey(Player2.currentPlayer(), application)
        } catch (e: Throwable) {
            Log.w(TAG, "Failed to get key.", e)
            return
        }
        var nelo1Error: Throwable? = null
        // The 1.x transport is tried first; its error is preferred in the final warning.
        logger = try {
            val token = if (isJapanRegionCode(region)) NativeSupport.getKey(application, 102)
            else NativeSupport.getKey(application, 100)
            NeloReporter(
                myRepository, token, myKey, appName, appVersion, playerId, userId
            )
        } catch (e: Throwable) {
            nelo1Error = e
            null
        }
        if (logger != null) {
            Log.i(TAG, "${if (isJapanRegionCode(region)) "LINE" else "NAVER"} NELO 1.x activated.")
            return
        } else {
            // The fallback takes the Application instead of a token; if both fail, logger becomes
            // null.
            logger = try {
                NeloLogger(
                    application, myRepository, myKey, appName, appVersion, playerId, userId
                )
            } catch (nelo2Error: Throwable) {
                Log.w(TAG, "NELO deactivated.", nelo1Error ?: nelo2Error)
                null
            }
        }
        if (logger != null) {
            Log.i(TAG, "${if (isJapanRegionCode(region)) "LINE" else "NAVER"} NELO 0.x activated.")
        }
    }

    /**
     * Unlike logLevel, these helpers pass their own code and leave the one-shot errorCode
     * untouched.
     */
    internal fun logError(errorCode: String, location: String, message: String, throwable: Throwable? = null) {
        logger?.log(
            level = Log.ERROR,
            tag = location,
            message = message,
            error = errorCode,
            throwable = throwable
        )
    }

    internal fun logWarning(errorCode: String, location: String, body: String) {
        logger?.log(
            level = Log.WARN,
            tag = location,
            message = body,
            error = errorCode
        )
    }

    internal fun logInfo(errorCode: String, location: String, body: String) {
        logger?.log(
            level = Log.INFO,
            tag = location,
            message = body,
            error = errorCode
        )
    }

    internal fun logDebug(errorCode: String, location: String, body: String) {
        logger?.log(
            level = Log.DEBUG,
            tag = location,
            message = body,
            error = errorCode
        )
    }

    override fun logLevel(
        level: Int,
        tag: String,
        message: String,
        throwable: Throwable?
    ) {
        val logger = logger ?: return
        // Setting errorCode to "E1" tags only the next entry, and the one after gets "log"; the
        // value is consumed only when a transport exists.
        var errorCode = errorCode ?: "log"
        this.errorCode = null

        logger.log(level, tag, message, errorCode, throwable)
    }

}
