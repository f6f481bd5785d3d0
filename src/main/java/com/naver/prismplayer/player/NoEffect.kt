/*
 * A transition effect that leaves the player unchanged for its whole duration.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.Transition.Effect

internal class NoEffect(override val duration: Long = 0) : Effect {

    override fun apply(player: Player3, factor: Float) = Unit

    override fun toString() = "NoEffect {$duration}"

}
