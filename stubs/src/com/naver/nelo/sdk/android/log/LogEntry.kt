// Stand-in for the Nelo log SDK's log record (not served): one entry as a report handler keeps it.
package com.naver.nelo.sdk.android.log

import com.naver.nelo.sdk.android.LogLevel
import java.io.Serializable

data class LogEntry(val level: LogLevel, val message: String, val throwable: Throwable?, val attributes: HashMap<String, Any?>, val timestamp: Long) : Serializable
