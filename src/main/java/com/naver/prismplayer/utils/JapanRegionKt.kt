/*
 * Reads the player's region and tests region codes for Japan after UriUtils.normalizeRegion.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.Media2
import com.naver.prismplayer.player.Player2

private val JAPAN_REGION_CODES = setOf("ja", "jp", "japan", "japanese")

/**
 * Any exception while reading the player's region gives null.
 */
fun currentRegion(): String? = runCatching { Player2.instance.region }.getOrNull()

fun Media2.isJapanRegion(): Boolean = isJapanRegionCode(content.region)

fun isJapanRegionCode(region: String?): Boolean =
    region?.let { UriUtils.normalizeRegion(it) in JAPAN_REGION_CODES} ?: false
