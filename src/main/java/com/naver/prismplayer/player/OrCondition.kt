/*
 * Combines several focus conditions so that the whole finishes as soon as any one of them
 * completes. On start, each condition is requested at the caller's priority. The first completion
 * records its condition, cancels the others and calls finish.
 */
package com.naver.prismplayer.player

class OrCondition(
    private val conditions: List<PlayerFocus.FocusCondition>
) : ConditionBase() {
    private var firstDoneCondition: PlayerFocus.FocusCondition? = null

    override fun onStart(callerPriority: Int) {
        for (condition in conditions) {
            condition.request(callerPriority) {
                firstDoneCondition = condition
                cancelOthers()
                finish()
            }
        }
    }

    override fun cancel() {
        for (condition in conditions) {
            condition.cancel()
        }
    }

    override fun toString(): String {
        return conditions.joinToString(" or ")
    }

    private fun cancelOthers() {
        for (condition in conditions) {
            // Compared with !=, so a condition equal to the recorded one is also left uncancelled.
            if (condition != firstDoneCondition) {
                condition.cancel()
            }
        }
    }
}
