package com.naver.prismplayer.player

/** An engine whose reported duration is kept within [range]. */
class DurationLimitedSource(private val player: Player3, private val range: LongRange) : Player3 by player {
    override val duration: Long get() = player.duration.coerceIn(range)
}
