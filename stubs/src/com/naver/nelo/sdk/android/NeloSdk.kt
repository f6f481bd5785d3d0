// Stand-in for the core of the maker's Nelo log SDK (not served): log levels, the SDK settings, the Logger base.
package com.naver.nelo.sdk.android

import com.naver.nelo.sdk.android.logger.loghandler.LogHandler

/** Levels with Android's Log priorities as values. */
enum class LogLevel(val value: Int) { VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), FATAL(7) }

object NeloSdk {
    class Config(var isLogcatEnabled: Boolean = false)

    val config = Config()
}
