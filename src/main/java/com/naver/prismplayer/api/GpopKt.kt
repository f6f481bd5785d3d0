/*
 * Holds a table of known packages tagged by sin, plus helpers for GPOP data. The addPop extensions
 * pass a URI through Gpop.addPop. gpopOptionsOf turns GPOP JSON text or objects into GpopOptions.
 * Any parse failure becomes null instead of an exception, and most failures are logged under the
 * GPOP tag.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.utils.getJsonObject
import com.naver.prismplayer.utils.getLong
import com.naver.prismplayer.utils.getString
import com.naver.prismplayer.utils.toUri
import org.json.JSONObject

// Known packages and the sin each one is flagged for
private val CRIMINALS = listOf(
    Criminal("com.nll.screenrecorder", "screen_recorder"),
    Criminal("uk.org.invisibility.recordable", "screen_recorder"),
    Criminal("com.hecorat.screenrecorder", "screen_recorder"),
    Criminal("com.rivulus.screenrecording", "screen_recorder"),
    Criminal("com.blogspot.byterevapps.lollipopscreenrecorder", "screen_recorder"),
    Criminal("com.rsupport.mvagent", "screen_recorder"),
    Criminal("com.spectrl.rec", "screen_recorder"),
    Criminal("com.drivergenius.screenrecorder", "screen_recorder"),
    Criminal("us.screen.record", "screen_recorder"),
    Criminal("com.iscreenrecorder", "screen_recorder"),
    Criminal("com.nll.screenrecorder", "screen_recorder"),
    Criminal("com.mobzapp.recme", "screen_recorder"),
    Criminal("com.vj.screenrecord.easy", "screen_recorder"),
    Criminal("com.fantasticdroid.videoscreenrecorder", "screen_recorder"),
    Criminal("com.youshixiu.rectools", "screen_recorder"),
    Criminal("us.lollipop.screen.grabber", "screen_recorder"),
    Criminal("us.capturevideo.screenrecorder", "screen_recorder"),
    Criminal("com.devmobile.ScreenRecorderVideoForMobile", "screen_recorder"),
    Criminal("com.ayce", "screen_recorder"),
    Criminal("com.ayce.minecast", "screen_recorder"),
    Criminal("com.selfieu.screenrecordervideoformobile", "screen_recorder"),
    Criminal("tv.shou.android", "screen_recorder"),
    Criminal("com.kerby.screencast", "screen_recorder"),
    Criminal("app.sampledev.screenrecorder", "screen_recorder"),
    Criminal("com.vyda.stream", "screen_recorder"),
    Criminal("com.makeez.oneshot", "screen_recorder"),
    Criminal("com.ms.screencast", "screen_recorder"),
    Criminal("com.ahranta.android.scrd.m", "screen_recorder"),
    Criminal("com.mobilescreen.recorder", "screen_recorder"),
    Criminal("com.rsupport.mobizen.cn", "screen_recorder"),
    Criminal("com.rsupport.mobizen.sec", "screen_recorder"),
    Criminal("com.rsupport.mvagent", "screen_recorder"),
    Criminal("com.bmwgroup.connected.bmw", "audio_focus", 1143),
    Criminal("org.android.sampleauthor.podsmaster", "media_button")
)

/**
 * Converts the string to a Uri, passes it to Gpop.addPop, and converts the result back to a
 * string.
 */
fun String.addPop(): String = Gpop.addPop(toUri()).toString()

fun Uri.addPop(): Uri = Gpop.addPop(this)

/**
 * The JSONObject overload catches its own errors. So this block mostly catches invalid JSON text,
 * which yields a logged null.
 */
fun gpopOptionsOf(data: String): GpopOptions? = runCatching {
    gpopOptionsOf(JSONObject(data))
}.onFailure {
    Logger2.error("GPOP", "Failed to parse GPOP!", it)
}.getOrNull()

/**
 * The slash-separated paths point into nested objects. The primary URL and SSL fields are
 * required: if either is null, !! throws, and runCatching turns that into a logged null. The
 * fallback fields may be null, and a missing buildDate becomes -1.
 */
fun gpopOptionsOf(json: JSONObject): GpopOptions? = runCatching {
    GpopOptions(
        apiUrl = getString(json, "/connection/apis/url")!!,
        apiSsl = getString(json, "/connection/apis/ssl")!!,
        fallbackApiUrl = getString(json, "/connection/apis/fallback/url"),
        fallbackApiSsl = getString(json, "/connection/apis/fallback/ssl"),
        buildDate = getLong(json, "/buildDate") ?: -1L,
        optionsV1 = getJsonObject(json, "/optional/1")?.let {
            // If /optional/1 is missing, the ?: return null exits the whole function at once,
            // because runCatching is inline. This null bypasses onFailure, so the case is not
            // logged.
            OptionsV1.parse(it)
        } ?: return null
    )
}.onFailure {
    Logger2.error("GPOP", "Failed to parse GPOP!", it)
}.getOrNull()
