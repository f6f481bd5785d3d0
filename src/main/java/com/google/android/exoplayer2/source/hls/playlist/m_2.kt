package com.google.android.exoplayer2.source.hls.playlist

import android.net.Uri

/**
 * Receives a URI together with the playlist loaded from it.
 */
interface m_2 {
    fun a(
        uri: Uri,
        manifest: HlsPlaylist
    )
}
