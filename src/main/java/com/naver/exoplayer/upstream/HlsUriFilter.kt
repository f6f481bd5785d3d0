package com.naver.exoplayer.upstream

import android.net.Uri

/** Tells HLS playlist URIs (.m3u8) from segments and other files. */
object HlsUriFilter {
    fun accept(uri: Uri): Boolean = uri.lastPathSegment?.endsWith(".m3u8", ignoreCase = true) == true
}
