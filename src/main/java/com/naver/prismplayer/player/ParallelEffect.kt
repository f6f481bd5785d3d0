/*
 * Runs every effect over one shared timeline lasting as long as the longest; shorter effects reach
 * 1 early and stay there.
 */
package com.naver.prismplayer.player

class ParallelEffect(vararg effects: Transition.Effect) : Transition.Effect {
    val effects: List<Transition.Effect> = effects.map { ClampedEffect(it) }

    override val duration: Long = effects.map { it.duration }.maxOrNull() ?: 0L

    init {
        require(effects.all { it.duration >= 0 }) { "`duration` must be >= 0" }
    }

    override fun apply(player: Player3, factor: Float) {
        effects.forEach { e ->
            val d = e.duration.toFloat() / duration.toFloat()
            // E.g. durations 200 and 100: the shorter has d 0.5, gets 0.5 at factor 0.25, and 1
            // from factor 0.5 on.
            e.apply(player, if (duration == 0L || factor >= d) 1F else factor / d)
        }
    }

    override fun toString(): String = "Parallel " + effects.joinToString(" | ", "[", "]") { it.toString() }
}
