package com.naver.prismplayer.player

import android.os.Handler
import android.os.Looper

/** Done once [durationMs] has passed. */
class DurationCondition(private val durationMs: Long) : ConditionBase() {
    private val handler = Handler(Looper.getMainLooper())
    private val done = Runnable { finish() }

    override fun onStart(callerPriority: Int) {
        handler.postDelayed(done, durationMs)
    }

    override fun cancel() = handler.removeCallbacks(done)

    override fun toString() = "duration($durationMs)"
}

/** Done once every condition is done. */
class AllCondition(private val conditions: List<PlayerFocus.FocusCondition>) : ConditionBase() {
    override fun onStart(callerPriority: Int) {
        val pending = conditions.toMutableSet()
        for (condition in conditions) {
            condition.request(callerPriority) {
                pending.remove(condition)
                if (pending.isEmpty()) finish()
            }
        }
    }

    override fun cancel() = conditions.forEach { it.cancel() }

    override fun toString() = conditions.joinToString(" and ")
}

/** Done when the focus changes in a way [isDone] accepts (given the new current priority). */
abstract class PriorityChangeCondition : ConditionBase(), PlayerFocus.PriorityObserver {
    private var callerPriority = PlayerFocus.EMPTY

    protected abstract fun isDone(acquired: Int?, callerPriority: Int): Boolean

    override fun onStart(callerPriority: Int) {
        this.callerPriority = callerPriority
        PlayerFocus2.addGlobalFocusObserver(this)
    }

    override fun onFinished() = cancel()

    override fun cancel() = PlayerFocus2.removeGlobalFocusObserver(this)

    override fun onPriorityAcquired(priority: Int) = check(priority)

    override fun onPriorityChanged(priority: Int, previousPriority: Int) = check(priority)

    override fun onPriorityReleased(priority: Int) = check(null)

    private fun check(acquired: Int?) {
        if (isDone(acquired, callerPriority)) finish()
    }
}

/** Done when a focus of [priority] (any other priority when null) is acquired. */
class PriorityCondition(private val priority: Int?) : PriorityChangeCondition() {
    override fun isDone(acquired: Int?, callerPriority: Int) =
        acquired != null && acquired != callerPriority && (priority == null || acquired == priority)
}

/** Done when the current priority is [priority] or there is no focus left. */
class PriorityOrNullCondition(private val priority: Int?) : PriorityChangeCondition() {
    override fun isDone(acquired: Int?, callerPriority: Int) =
        PlayerFocus2.currentFocus.let { it == null || it.priority == priority }
}

/** Done when the current priority is exactly [priority] (no focus when null). */
class PriorityIsCondition(private val priority: Int?) : PriorityChangeCondition() {
    override fun isDone(acquired: Int?, callerPriority: Int) = PlayerFocus2.currentFocus?.priority == priority
}
