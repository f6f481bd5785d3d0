package com.naver.prismplayer.logger

import android.util.Log

typealias Logger = Logger2
typealias LogSink = Logger2.LogSink

/** The player's log: lines go to every [LogSink] (logcat by default). */
object Logger2 {
    /** A sink takes every line through [println], or through [logLevel] when it keeps no trace or verbose lines. */
    interface LogSink {
        fun trace(tag: String, message: String) {}
        fun verbose(tag: String, message: String) {}
        fun println(level: Int, tag: String, message: String, tr: Throwable?) = logLevel(level, tag, message, tr)
        fun logLevel(level: Int, tag: String, message: String, throwable: Throwable?) {}
    }

    val sinks: MutableList<LogSink> = mutableListOf(AndroidLogger())

    fun isEnabled() = sinks.isNotEmpty()

    fun v(tag: String, msg: String) = sinks.forEach { it.verbose(tag, msg) }
    fun d(tag: String, msg: String, tr: Throwable? = null) = println(Log.DEBUG, tag, msg, tr)
    fun i(tag: String, msg: String, tr: Throwable? = null) = println(Log.INFO, tag, msg, tr)
    fun w(tag: String, msg: String, tr: Throwable? = null) = println(Log.WARN, tag, msg, tr)
    fun e(tag: String, msg: String, tr: Throwable? = null) = println(Log.ERROR, tag, msg, tr)

    fun log(tag: String, msg: String, tr: Throwable? = null) = d(tag, msg, tr)
    fun loge(tag: String, msg: String) = e(tag, msg)
    fun logv(tag: String, msg: String) = v(tag, msg)
    fun isLoggable() = isEnabled()
    fun warn(tag: String, msg: String, tr: Throwable? = null) = w(tag, msg, tr)
    fun isDebugEnabled() = isEnabled()
    fun debug(tag: String, msg: String) = d(tag, msg)
    fun verbose(tag: String, msg: String) = v(tag, msg)
    fun info(tag: String, msg: String) = i(tag, msg)
    fun error(tag: String, msg: String, tr: Throwable? = null) = e(tag, msg, tr)

    private fun println(level: Int, tag: String, msg: String, tr: Throwable?) =
        sinks.forEach { it.println(level, tag, msg, tr) }
}
