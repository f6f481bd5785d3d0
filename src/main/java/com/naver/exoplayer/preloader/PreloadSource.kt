package com.naver.exoplayer.preloader

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

/** What to pre-load: [url] from [startPositionMs] for [durationMs] ([C.TIME_END_OF_SOURCE]: to the end), cached under [id]. */
class PreloadSource(
    val url: Uri,
    val id: String,
    val cacheDataSourceFactory: CacheDataSource.Factory,
    val startPositionMs: Long = 0L,
    val durationMs: Long = C.TIME_END_OF_SOURCE
)
