/*
 * Both createPlayer overloads ignore their argument and return playerOrNull() when that yields a
 * player, otherwise a fresh one from playerFactory.
 */
package com.naver.prismplayer.player

interface FallbackPlayerFactory : Player3.PlayerFactory2 {
    override fun createPlayer(): Player3 = createOrDefault()

    override fun createPlayer(mediaStreamSource: PlaybackMedia?): Player3 = createOrDefault()

    fun playerOrNull(): Player3?

    val playerFactory: Player3.PlayerFactory2

    private fun createOrDefault(): Player3 = playerOrNull() ?: playerFactory.createPlayer()
}
