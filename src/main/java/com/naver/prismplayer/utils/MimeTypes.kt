package com.naver.prismplayer.utils

import android.webkit.MimeTypeMap
import com.google.android.exoplayer2.util.MimeTypes as ExoMimeTypes

/** Mime types by file extension of a URL. */
object MimeTypes {
    fun isAudio(mimeType: String?) = ExoMimeTypes.isAudio(mimeType)
    fun isVideo(mimeType: String?) = ExoMimeTypes.isVideo(mimeType)
    fun isText(mimeType: String?) = ExoMimeTypes.isText(mimeType)
    fun subtypeOf(mimeType: String?): String? = mimeType?.substringAfter('/', "")?.ifEmpty { null }

    fun getMimeType(url: String): String? {
        val ext = MimeTypeMap.getFileExtensionFromUrl(url).lowercase()
        return when (ext) {
            "m3u8" -> "application/x-mpegURL"
            "mpd" -> "application/dash+xml"
            "ism", "isml" -> "application/vnd.ms-sstr+xml"
            else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }
    }
}
