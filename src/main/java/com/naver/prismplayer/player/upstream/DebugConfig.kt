package com.naver.prismplayer.player.upstream

/** What a debug data source logs: file extensions allowed, denied, or shown by last segment only. */
data class DebugConfig(
    val tag: String,
    val maxLines: Int,
    val allowList: List<String> = emptyList(),
    val denyList: List<String> = emptyList(),
    val simplifiedList: List<String> = emptyList()
)
