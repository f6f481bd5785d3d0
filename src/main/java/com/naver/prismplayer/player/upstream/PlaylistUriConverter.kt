package com.naver.prismplayer.player.upstream

import android.net.Uri

/** Key of a playlist in a device-built manifest. */
fun interface PlaylistUriConverter {
    fun convert(uri: Uri?): String
}

fun playlistUriConverter() = PlaylistUriConverter { uri -> uri?.toString().orEmpty() }
