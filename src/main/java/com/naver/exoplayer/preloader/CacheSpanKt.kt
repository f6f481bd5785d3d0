/*
 * Sorts cached spans by the file extension of their key. HLS and DASH manifests, and the first
 * span of an MP4, count as manifest data. A span can also be printed as its position, its length
 * and its key.
 */
package com.naver.exoplayer.preloader

import com.google.android.exoplayer2.upstream.cache.CacheSpan
import com.naver.prismplayer.utils.UriUtils

private const val EXT_TS = "ts"
private const val EXT_M3U8 = "m3u8"
private const val EXT_MPD = "mpd"
private const val EXT_MP4 = "mp4"

val CacheSpan.extension: String
    get() {
        // The extension comes from the last path segment, so a query string added to the key does
        // not end up in the extension.
        val fileName = UriUtils.toUri(key).lastPathSegment ?: return ""
        val i = fileName.lastIndexOf('.')
        if (i < 0) {
            return ""
        }
        // Only the text after the last dot is used, so a name like a.b.ts gives ts.
        val ext = fileName.substring(i + 1)
        return UriUtils.normalizeExtension(ext) ?: ""
    }

val CacheSpan.isManifest: Boolean
    get() {
        return when (extension) {
            EXT_MP4 -> position == 0L // Only the span at the head of the file counts
            EXT_MPD, // Any MPD span counts
            EXT_M3U8 -> true
            else -> false
        }
    }

fun CacheSpan?.describe(): String {
    return if (this == null) "null" else "@$position/$length $key"
}
