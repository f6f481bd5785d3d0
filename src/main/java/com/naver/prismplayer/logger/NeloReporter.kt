package com.naver.prismplayer.logger

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.logger.loghandler.ReportLogHandler

/** NELO 1.x transport: entries go to the SDK's report handler with the app, player and user attributes. */
internal class NeloReporter(
    repository: String,
    token: String,
    key: String,
    appName: String,
    appVersion: String,
    playerId: String,
    userId: String?
) : LogTransport {
    val handler = ReportLogHandler()

    init {
        require(repository.isNotEmpty() && token.isNotEmpty() && key.isNotEmpty()) { "NELO 1.x needs a repository, token and key" }
        addAttributes("AppName" to appName, "AppVersion" to appVersion, "PlayerId" to playerId, "UserId" to userId)
    }

    override var userId: String? = userId
        set(value) {
            field = value
            handler.addAttribute("UserId", value)
        }

    override fun log(level: Int, tag: String, message: String, error: String, throwable: Throwable?) =
        handler.handleLog(LogLevel.values().firstOrNull { it.value == level } ?: LogLevel.VERBOSE, message, throwable, mapOf("Tag" to tag, "ErrorCode" to error))

    override fun addAttributes(vararg attributes: Pair<String, String?>) = attributes.forEach { (key, value) -> handler.addAttribute(key, value) }
}
