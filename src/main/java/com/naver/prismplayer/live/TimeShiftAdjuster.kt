/*
 * Starts the adjuster with a position provider that wraps the given player.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player3

internal fun TimeShiftAdjuster.start(player: Player3) {
    start(PlayerPositionProvider(player))
}
