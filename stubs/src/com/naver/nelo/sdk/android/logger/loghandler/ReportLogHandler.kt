// Stand-in for the Nelo log SDK's report handlers (the log server is not served): ReportLogHandler keeps every entry with the attributes of that moment; DelegateLogHandler hands entries to several handlers.
package com.naver.nelo.sdk.android.logger.loghandler

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.log.LogEntry

class ReportLogHandler : LogHandler {
    private val attributes = java.util.concurrent.ConcurrentHashMap<String, String>()
    val entries: MutableList<LogEntry> = java.util.concurrent.CopyOnWriteArrayList()

    override fun handleLog(level: LogLevel, message: String, throwable: Throwable?, localAttributes: Map<String, Any?>, timestamp: Long?) {
        entries += LogEntry(level, message, throwable, HashMap(attributes + localAttributes), timestamp ?: System.currentTimeMillis())
    }

    override fun addAttribute(key: String, value: String?) {
        if (value == null) attributes.remove(key) else attributes[key] = value
    }

    override fun getAttribute(key: String): String? = attributes[key]

    override fun removeAttribute(key: String) {
        attributes.remove(key)
    }
}

class DelegateLogHandler(private val handlers: List<LogHandler>) : LogHandler {
    override fun handleLog(level: LogLevel, message: String, throwable: Throwable?, localAttributes: Map<String, Any?>, timestamp: Long?) =
        handlers.forEach { it.handleLog(level, message, throwable, localAttributes, timestamp) }

    override fun addAttribute(key: String, value: String?) = handlers.forEach { it.addAttribute(key, value) }

    override fun getAttribute(key: String): String? = handlers.firstNotNullOfOrNull { it.getAttribute(key) }

    override fun removeAttribute(key: String) = handlers.forEach { it.removeAttribute(key) }
}
