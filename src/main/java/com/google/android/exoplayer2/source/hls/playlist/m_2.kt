package com.google.android.exoplayer2.source.hls.playlist

import android.net.Uri

/**
 * Receives a URI together with the k_2 value passed as manifest.
 */
interface m_2 {
    fun a(
        uri: Uri,
        manifest: k_2
    )
}
