/*
 * Builds transitions as a pair of effects, one for the outgoing player and one for the incoming
 * player. Each effect has a duration and is applied with a progress factor. AlphaEffect passes
 * that factor through its interpolator, interpolates linearly between two volumes and writes the
 * result to the player's volume. createTransition pairs a fade-out and a fade-in of equal
 * duration, and combine falls back to NoOpEffect for a side left unset.
 */
package com.naver.prismplayer.player

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import com.naver.prismplayer.logger.Logger2

private const val TAG = "Transition"

/**
 * Does nothing, so the block passed to log is never run.
 */
private inline fun log(block: Logger2.(tag: String) -> Unit) {}

/**
 * The receiver is the progress: 0.25f.lerp(1f, 0f) = 1 + (0 - 1) * 0.25 = 0.75.
 */
private fun Float.lerp(from: Float, to: Float): Float = from + (to - from) * this

fun createTransition(
    duration: Long = 500,
    outInterpolator: Interpolator = AccelerateInterpolator(),
    inInterpolator: Interpolator = DecelerateInterpolator()
): Transition = combine(fadeOut(duration, outInterpolator), fadeIn(duration, inInterpolator))


fun fadeIn(duration: Long = 500, interpolator: Interpolator = DecelerateInterpolator()): Transition.Effect =
    AlphaEffect(0f, 1f, duration, interpolator)

// Starts from the effect's default alpha
fun fadeOut(duration: Long = 500, interpolator: Interpolator = AccelerateInterpolator()): Transition.Effect =
    AlphaEffect(to = 0f, duration = duration, interpolator = interpolator)

fun delay(duration: Long = 0): Transition.Effect = NoEffect(duration)

fun sequence(vararg effects: Transition.Effect): Transition.Effect = SequentialEffect(*effects)

fun together(vararg effects: Transition.Effect): Transition.Effect = ParallelEffect(*effects)

fun combine(
    outEffect: Transition.Effect = Transition.NoOpEffect,
    inEffect: Transition.Effect = Transition.NoOpEffect): Transition =
    CombinedTransition(outEffect, inEffect)

/** Effects run on the outgoing and the incoming engine when playback passes between them. */
interface Transition {
    val outEffect: Effect
    val inEffect: Effect

    interface Effect {
        val duration: Long
        fun apply(player: Player3, factor: Float)
    }

    object NoOpEffect : Effect {
        override val duration = 0L
        override fun apply(player: Player3, factor: Float) = Unit
    }
}

internal class CombinedTransition(override val outEffect: Transition.Effect, override val inEffect: Transition.Effect) : Transition

/** Moves the engine's volume from [from] to [to] along the interpolated factor. */
internal class AlphaEffect(
    private val from: Float = 1f,
    private val to: Float,
    override val duration: Long,
    private val interpolator: Interpolator
) : Transition.Effect {
    override fun apply(player: Player3, factor: Float) {
        // With from 1, to 0 and an interpolated value of 0.25 the volume becomes 0.75; values
        // outside 0..1 are not clamped here.
        player.volume = interpolator.getInterpolation(factor).lerp(from, to)
    }

    /**
     * Prints, for example, Alpha {1.0 -> 0.0, 500} for the default fade-out.
     */
    override fun toString() = "Alpha {$from -> $to, $duration}"
}
