package com.naver.prismplayer.utils

import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayingAtCondition

/** Calls [onAlarm] once when [player] plays at [timeMs], unless canceled first. */
class PlayerAlarm(player: Player2, timeMs: Long, private val onAlarm: () -> Unit) {
    @Volatile
    private var canceled = false

    init {
        player.addCondition(PlayingAtCondition(player, timeMs, 0) { if (!canceled) onAlarm() })
    }

    fun cancel() {
        canceled = true
    }
}
