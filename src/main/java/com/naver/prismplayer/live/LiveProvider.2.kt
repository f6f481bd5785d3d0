package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player2

/**
 * Passes the player through command, so only providers handling ACTION_BIND_PLAYER react.
 */
fun LiveProvider.bindPlayer(player: Player2) {
    command("ACTION_BIND_PLAYER", player)
}

fun LiveProvider.setQuality(quality: String) {
    command("ACTION_SET_QUALITY", quality)
}
