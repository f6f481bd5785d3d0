package com.naver.prismplayer.player

/**
 * Calls [callback] once when [player] plays at [offset] ms (from the end when negative), give or
 * take [tolerance] ms.
 */
class PlayingAtCondition(
    private val player: Player2,
    private val offset: Long,
    private val tolerance: Long,
    private val callback: () -> Unit
) {
    /** True once the callback ran. */
    fun check(): Boolean {
        val duration = player.duration
        val target = if (offset >= 0) offset else duration + offset
        if (offset < 0 && duration <= 0 || player.position < target - tolerance) return false
        callback()
        return true
    }
}
