/*
 * Plays effects one after another, each owning a slice of the overall factor proportional to its
 * duration.
 */
package com.naver.prismplayer.player

class SequentialEffect(vararg effects: Transition.Effect) : Transition.Effect {
    val effects: List<Transition.Effect> = effects.map { ClampedEffect(it) }

    override val duration: Long = effects.sumOf { it.duration }

    init {
        require(effects.all { it.duration >= 0 }) { "`duration` must be >= 0" }
    }

    override fun apply(player: Player3, factor: Float) {
        var s = 0F
        for (e in effects) {
            val d = e.duration.toFloat() / duration.toFloat()
            // Finished or zero-length effects are pinned at 1; effects after the break are left
            // untouched.
            if (d > 0F && factor < s + d) {
                // E.g. durations 100 and 300 give slices 0.25 and 0.75; at 0.5 the first gets 1,
                // the second about 0.33.
                e.apply(player, (factor - s) / d)
                break
            } else {
                e.apply(player, 1F)
            }
            s += d
        }
    }

    override fun toString(): String {
        return "Sequential " + effects.joinToString(" & ", "[", "]") { it.toString() }
    }
}
