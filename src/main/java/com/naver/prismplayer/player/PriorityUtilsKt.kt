/*
 * Gives an Int priority a display name.
 */
package com.naver.prismplayer.player

/**
 * Exact sentinel values match first; above MAX_VALUE - 1000 the offset is shown, e.g. MAX_VALUE -
 * 995 gives MIN_PRIORITY[5].
 */
fun Int.priorityName(): String = when (this) {
    Int.MAX_VALUE -> "EMPTY"
    Int.MAX_VALUE - 1000 -> "MIN_PRIORITY"
    Int.MIN_VALUE -> "MAX_PRIORITY"
    else -> if (this > Int.MAX_VALUE - 1000) {
        "MIN_PRIORITY[${this - (Int.MAX_VALUE - 1000)}]"
    } else {
        HintStore.names()[this] ?: this.toString()
    }
}
