/*
 * Restart settings holding features to deny, start position, extra values and a hint, each
 * defaulting to empty or zero.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.PlayerFeature

internal data class RestartParams(
    val deniedFeatures: Set<PlayerFeature> = emptySet(),
    val positionMs: Long = 0L,
    val extras: Map<String, Any> = emptyMap(),
    val hint: String = ""
)
