/*
 * Declares where loggers send records: one call per log record, plus a string attribute store
 * keyed by name.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel

public interface LogHandler {
    public fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable? = null,
        localAttributes: Map<String, Any?> = emptyMap(),
        timestamp: Long? = null,
    )

    public fun addAttribute(
        key: String,
        value: String?,
    )

    public fun getAttribute(key: String): String?

    public fun removeAttribute(key: String)
}
