// Stand-in for the Nelo log SDK's logger base (not served): hands entries to its handler.
package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

abstract class Logger(val handler: LogHandler) {
    abstract fun log(level: LogLevel, message: String, throwable: Throwable?, localAttributes: Map<String, Any?>, timestamp: Long?)
}
