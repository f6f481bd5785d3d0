/*
 * Wraps any DataSource.Factory in a DebugDataSource.Factory, passing a DebugConfig built from a
 * tag, a line limit and three string lists.
 */
package com.naver.prismplayer.player.upstream

import com.google.android.exoplayer2.upstream.DataSource
import com.naver.exoplayer.upstream.DebugDataSource

/**
 * The lists are copied with toList, so later changes to the caller's lists do not reach the
 * config.
 */
fun DataSource.Factory.debug(
        tag: String = "@http",
        maxLines: Int = 30,
        allowList: List<String> = listOf(
                "m3u8",
                "ts",
                "mpd",
                "mp4",
                "m4v",
                "m4a",
                "mp3",
                "aac",
                "key"),
        denyList: List<String> = listOf(),
        simplifiedList: List<String> = listOf()): DataSource.Factory =
        DebugDataSource.Factory(this, DebugConfig(tag, maxLines, allowList = allowList.toList(),
                denyList = denyList.toList(), simplifiedList = simplifiedList.toList()))
