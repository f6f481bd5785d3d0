package com.naver.prismplayer.offline

import android.net.Uri
import java.io.File

enum class DownloadType { VIDEO, AUDIO_CLOUD }

/** What is kept about a downloaded media: its file, quality and how it is shown. */
data class DownloadMeta(
    val title: String? = null,
    val uri: Uri? = null,
    val file: File? = null,
    val type: DownloadType? = null,
    val quality: Int = 0,
    val trackIndex: Int = -1,
    val headers: Map<String, String>? = null,
    val extras: Map<String, Any?> = emptyMap(),
    val key: String? = null
)
