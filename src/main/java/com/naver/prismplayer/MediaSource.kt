/*
 * Describes what to play: MediaSource holds a URL, an id that defaults to it, a name that falls
 * back to the title, request headers and a MIME type, plus mutable DRM, cache-key and image
 * fields. Wrapper subclasses build on another source's url, id, name and title.
 */
package com.naver.prismplayer

import android.net.Uri

/**
 * What a caller hands to [com.naver.prismplayer.player.Player2.load]; a [MediaLoader] turns it into [Media].
 */
open class MediaSource(
    val url: String = "",
    val id: String = url,
    name: String? = null,
    val title: String? = null,
    val description: String? = null,
    val extra: Any? = null,
    val headers: Map<String, String> = emptyMap(),
    val type: String? = null,
    val mediaId: String? = null,
    val contentId: Any? = null
) {
    /** A source given only a title is named by it (a download is named by its title). */
    val name: String? = name ?: title
    var drmScheme: String? = null
    var cacheKey: String? = null

    /**
     * For positional callers: id becomes url and title stays null, so name is just the given name;
     * drmScheme and cacheKey are set after the primary constructor runs.
     */
    constructor(
        name: String?, url: String, extra: Any?, headers: Map<String, String>, mimeType: String?, drmScheme: String?, cacheKey: String?
    ) : this(url = url, name = name, extra = extra, headers = headers, type = mimeType) {
        this.drmScheme = drmScheme
        this.cacheKey = cacheKey
    }

    open fun name() = name
    fun url() = url
    fun extra() = extra
    fun headers() = headers
    fun mimeType() = type
    fun drmScheme() = drmScheme
    fun cacheKey() = cacheKey

    val uri: Uri get() = Uri.parse(url)
    val extras: MutableMap<String, Any?> = mutableMapOf()
    var posterHeader: String? = null
    var logoImage: String? = null
    var onAirImage: String? = null
}

/**
 * Only url, id, name and title are copied from source; headers, type, extras and drmScheme start
 * at their defaults.
 */
class OverrideMediaSource(val source: MediaSource, val transformer: (Media) -> Media) :
    MediaSource(source.url, source.id, source.name, source.title)

class ConvertedMediaSource(val loader: MediaLoader2) : MediaSource()

class ClipRangeSource(val mediaSource: MediaSource, val start: Long, val end: Long) :
    MediaSource(mediaSource.url, mediaSource.id, mediaSource.name, mediaSource.title)
