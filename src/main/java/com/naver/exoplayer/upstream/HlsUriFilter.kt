package com.naver.exoplayer.upstream

import android.net.Uri

/**
 * The URIs the HLS template source looks up among the bodies a media registers (playlists written on the device, an
 * MPD's own text): every one, whatever its extension; one with no body goes upstream.
 */
object HlsUriFilter {
    fun accept(uri: Uri): Boolean = uri.path != null
}
