/*
 * Wraps an effect, clamping each factor to 0..1 and forwarding it only when it differs from the
 * last forwarded value.
 */
package com.naver.prismplayer.player

internal class ClampedEffect(val effect: Transition.Effect) : Transition.Effect {
    /**
     * Outside 0..1, so the first call always forwards.
     */
    private var lastFactor = -1F
    override fun apply(player: Player3, factor: Float) {
        val clamped = factor.coerceIn(0F, 1F)
        if (lastFactor != clamped) {
            lastFactor = clamped
            effect.apply(player, clamped)
        }
    }

    override val duration: Long
        get() = effect.duration

    override fun toString(): String = effect.toString()
}
