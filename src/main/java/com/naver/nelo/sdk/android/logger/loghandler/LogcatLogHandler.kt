/*
 * Writes log records to Android logcat. handleLog builds a tag, turns the level into a logcat
 * priority and prints the message, then prints any throwable's stack trace as a separate entry. A
 * caller hint is the first stack frame whose class is not on the shared ignore list.
 * initIgnoredClassNames fills that list; while the list is empty, the handler's own frame is
 * reported. The attribute methods store nothing.
 */
package com.naver.nelo.sdk.android.logger.loghandler

import android.os.Build
import android.util.Log
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.NeloSdk
import com.naver.nelo.sdk.android.logger.LevelFilterLogger
import com.naver.nelo.sdk.android.logger.Logger

internal class LogcatLogHandler(private val tag: String? = null) : LogHandler {
    /**
     * Walks frames from the innermost outward and returns the first whose class is not ignored, or
     * null if every frame is ignored.
     */
    private fun findCallerElement(elements: Array<StackTraceElement>): StackTraceElement? {
        for (element in elements) {
            if (element.className !in IGNORED_CLASS_NAMES) {
                return element
            }
        }
        return null
    }

    /**
     * Skips capturing the stack when logcat is disabled in the SDK config, so no location is
     * appended.
     */
    private fun getCallerElement(): StackTraceElement? =
        if (NeloSdk.config.isLogcatEnabled) {
            Throwable().stackTrace.run { findCallerElement(this) }
        } else {
            null
        }

    private fun formatElement(element: StackTraceElement?): String =
        element?.run {
            "\t| at .$methodName($fileName:$lineNumber)"
        } ?: ""

    private fun getTag(): String {
        val tagValue = tag ?: "[NeloLog]"
        // Below API 24, tags of MAX_TAG_LENGTH or more are cut to MAX_TAG_LENGTH characters; a
        // 30-character tag keeps its first 23.
        return if (tagValue.length >= MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tagValue.substring(0, MAX_TAG_LENGTH)
        } else {
            tagValue
        }
    }

    override fun handleLog(
        level: LogLevel,
        message: String,
        throwable: Throwable?,
        localAttributes: Map<String, Any?>,
        timestamp: Long?,
    ) {
        runCatching {
            val elementInfo = getCallerElement()
            val tag = getTag()
            // Priorities above ASSERT are clamped to ASSERT
            val logLevel = if (level.value <= Log.ASSERT) level.value else Log.ASSERT

            // Only messages shorter than MAX_LOGCAT_SIZE characters get the location suffix;
            // longer ones print unchanged.
            if (message.length < MAX_LOGCAT_SIZE) {
                Log.println(logLevel, tag, message + formatElement(elementInfo))
            } else {
                Log.println(logLevel, tag, message)
            }
            throwable?.let {
                Log.println(logLevel, tag, Log.getStackTraceString(it))
            }
        }.onFailure { thr ->
            runCatching {
                // Any failure is caught here, and so is a failure of this warning, so handleLog
                // does not throw.
                Log.w("[NeloIn]", "LogcatLogHandler error", thr)
            }
        }
    }

    override fun addAttribute(key: String, value: String?) {
        // no-op
    }

    override fun getAttribute(key: String): String? = null

    override fun removeAttribute(key: String) {
        // no-op
    }

    public companion object {
        private const val MAX_TAG_LENGTH = 23

        internal var IGNORED_CLASS_NAMES: Array<String> = arrayOf()

        internal fun initIgnoredClassNames() {
            IGNORED_CLASS_NAMES = arrayOf(
                Logger::class.java.canonicalName as String,
                LevelFilterLogger::class.java.canonicalName as String,
                LogHandler::class.java.canonicalName as String,
                LogcatLogHandler::class.java.canonicalName as String,
                DelegateLogHandler::class.java.canonicalName as String,
                ReportLogHandler::class.java.canonicalName as String,
            )
        }
    }
}
