package com.naver.prismplayer

import android.net.Uri

/** One finished load of media data. */
data class DataLoadEvent(
    val uri: Uri,
    val bytesLoaded: Long,
    val loadDurationMs: Long,
    val mediaDurationMs: Long,
    val totalBufferedDurationMs: Long
)
