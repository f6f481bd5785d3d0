package com.naver.prismplayer.logger

/** Where remote log entries go (a NELO reporter). */
interface LogTransport {
    var userId: String?

    fun log(level: Int, tag: String, message: String, error: String, throwable: Throwable? = null)

    fun addAttributes(vararg attributes: Pair<String, String?>)

    fun updateUserId(userId: String?) {
        this.userId = userId
    }

    fun updateAttributes(vararg attributes: Pair<String, String>) = addAttributes(*attributes)
}
