/*
 * Passes log calls to the wrapped LogHandler or drops them. The mutable isEnabled switch forwards
 * every call unchanged. Otherwise a comparison of numeric level values decides whether the call is
 * forwarded.
 */
package com.naver.nelo.sdk.android.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

/**
 * When disabled, only ERROR and higher levels reach the handler.
 */
internal class LevelFilterLogger(
    handler: LogHandler,
) : Logger(handler) {
    /**
     * Starts false, so only the level check applies until something sets this to true.
     */
    internal var isEnabled: Boolean = false

    override fun log(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any?>,
        timestamp: Long?,
    ) {
        when {
            isEnabled -> handler.handleLog(
                level = level,
                message = message,
                throwable = throwable,
                localAttributes = localAttributes,
                timestamp = timestamp,
            )

            // Severity is judged by LogLevel.value numbers, so the numeric order of the LogLevel
            // values decides what counts as ERROR or above.
            level.value >= LogLevel.ERROR.value -> handler.handleLog(
                level = level,
                message = message,
                throwable = throwable,
                localAttributes = localAttributes,
                timestamp = timestamp,
            )

            else -> return
        }
    }
}
