/*
 * Routes viewer logs to LiveLogger at error, debug, info and field levels, with short aliases that
 * forward to the same calls. Error logs append the throwable's stack trace, and viewer info logs
 * attach the SDK config summary.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import logger.LiveLogger

object ViewerLogger2 {
    private val TAG = ViewerLogger2::class.java.simpleName

    fun logError(tag: String, message: String?, e: Throwable? = null) {
        // Without a throwable the stack trace is empty, so the message is still followed by a
        // trailing newline.
        val stackTrace = e?.let { Log.getStackTraceString(e) } ?: ""
        // A null message is printed as the text "null" here, while the debug and info paths log an
        // empty string instead.
        LiveLogger.error(tag, "$message\n$stackTrace")
    }

    fun logException(tag: String, message: String?, e: Throwable?) = logError(tag, message, e)

    fun log(tag: String, message: String?) = logDebug(tag, message)

    fun e(tag: String, message: String?, e: Throwable? = null) = logError(tag, message, e)

    fun d(tag: String, message: String?) = logDebug(tag, message)

    fun logDebug(tag: String, message: String?) {
        LiveLogger.debug(tag, message ?: "")
    }

    fun sendViewerInfoLog2(message: String? = null) {
        // The caller's message comes first, then the config summary on a new line.
        val viewerInfo = "message=$message, \n${ShoppingLiveViewerSdkConfigsManager.toViewerInfoString()}"
        LiveLogger.viewerInfo(viewerInfo)

        // dev, qa, stage 빌드에서는 디버그 로그로도 남김
        if ("real" == "dev" || "real" == "qa" || "real" == "stage") {
            logDebug(TAG, "$TAG > sendViewerInfoLog() : message=$message, viewerInfo=$viewerInfo")
        }
    }

    fun logInfo(tag: String, message: String?) {
        LiveLogger.info(tag, message ?: "")
    }

    fun logField(tag: String, message: String?, fieldKey: String, fieldValue: String) {
        LiveLogger.logWithField(tag, message ?: "", fieldKey, fieldValue)
    }
}

/**
 * Gives callers a second name for the same logger object.
 */
typealias ViewerLogger = ViewerLogger2
