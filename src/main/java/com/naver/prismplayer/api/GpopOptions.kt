package com.naver.prismplayer.api

import org.json.JSONObject

/** The GPOP service's options: its API (and fallback) addresses, when they were built, and the version 1 options. */
data class GpopOptions(
    val apiUrl: String,
    val apiSsl: String,
    val fallbackApiUrl: String?,
    val fallbackApiSsl: String?,
    val buildDate: Long,
    val optionsV1: OptionsV1
)

/** The version 1 options block, as the service gives it. */
class OptionsV1(val json: JSONObject) {
    companion object {
        fun parse(json: JSONObject) = OptionsV1(json)
    }
}
