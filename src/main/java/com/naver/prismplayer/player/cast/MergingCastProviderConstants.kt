/*
 * Declares a file-private logging tag string for merging cast providers.
 */
package com.naver.prismplayer.player.cast

private const val logTag = "MergingCastProvider"
