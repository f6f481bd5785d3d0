/*
 * Defines a playback focus: a priority-ranked claim on a Player2 whose observers hear when it
 * gains or loses focus, and which can be released directly, after a delay, or when a composed
 * FocusCondition finishes. The default methods are built on the abstract ones: setCondition makes
 * a condition call release, releaseAfter and delay go through DurationCondition, and
 * moveToGroupPriority asks the companion for the group's priority. The companion FocusManager
 * forwards each registry operation (creating, finding, grouping, observing) to PlayerFocus2 and
 * stores hints in HintStore. A smaller priority number ranks higher.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.utils.Cancelable
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * PlayerFocus - 재생권의 주체
 */
interface PlayerFocus {
    var observer: FocusObserver?

    /** 조건이 충족되면 포커스를 release 한다. */
    fun setCondition(condition: FocusCondition) {
        // The condition receives this focus's own priority as callerPriority, so it can judge
        // against it; release() runs only when the condition calls onDone.
        condition.request(priority) {
            release()
        }
    }

    /** 포커스의 플레이어를 교체 */
    fun swap(player: Player2, silence: Boolean = false): Player2?

    fun withPlayer(block: (Player2) -> Unit)

    /** afterMs 가 지나면 release. 0 이하이면 바로 release */
    fun releaseAfter(afterMs: Long) {
        // Zero or negative delays release at once without creating a condition, e.g.
        // releaseAfter(-5) releases now while releaseAfter(300) waits on DurationCondition(300).
        if (afterMs <= 0L) {
            release()
        } else {
            setCondition(DurationCondition(afterMs))
        }
    }

    fun release()

    /** A new focus of the same priority. */
    fun copy(): PlayerFocus = create(priority)

    interface FocusObserver {
        fun onFocusChanged(playerFocus: PlayerFocus, hasFocus: Boolean, player: Player2)
    }

    interface FocusCondition {

        fun request(callerPriority: Int, onDone: () -> Unit)

        fun cancel()

        /** 다른 조건과 and 연산 */
        fun and(condition: FocusCondition): FocusCondition = AllCondition(listOf(this, condition))

        /** 다른 조건과 or 연산 */
        fun or(condition: FocusCondition): FocusCondition = OrCondition(listOf(this, condition))

        /**
         * Serves as the receiver of configure and request blocks, so they can call priority(...),
         * duration(...) and the rest unqualified; and/or combine two conditions into an
         * AllCondition or OrCondition list.
         */
        companion object ConditionFactory {
            /** 모든 조건이 참일 때. */
            fun andAll(vararg conditions: FocusCondition): FocusCondition = AllCondition(listOf(*conditions))

            /** 조건이 아무거나 하나만 참일때. */
            fun orAll(vararg conditions: FocusCondition): FocusCondition = OrCondition(listOf(*conditions))

            fun priority(priority: Int): FocusCondition = PriorityCondition(priority)

            // Same class as priority(), but built with a null priority instead of a number.
            fun any(): FocusCondition = PriorityCondition(null)

            @JvmOverloads
            fun priorityOrNull(priority: Int? = null): FocusCondition = PriorityOrNullCondition(priority)

            @JvmOverloads
            fun priorityIs(priority: Int? = null): FocusCondition = PriorityIsCondition(priority)

            fun duration(durationMs: Long): FocusCondition = DurationCondition(durationMs)
        }
    }

    fun configure(block: FocusCondition.ConditionFactory.() -> FocusCondition) {
        // For example configure { duration(500).or(priority(3)) } builds an OrCondition of a
        // DurationCondition and a PriorityCondition and hands it to setCondition.
        setCondition(block(FocusCondition.ConditionFactory))
    }

    /** 우선순위 이동 */
    fun move(priority: Int): PlayerFocus

    /** 그룹의 우선순위로 다시 부여 */
    fun moveToGroupPriority(): PlayerFocus {
        // An unregistered group makes getPriorityOf return MIN_PRIORITY.
        return move(FocusManager.getPriorityOf(group))
    }

    /** 그룹의 우선순위로 이동한 포커스를 durationMs 가 지나면 release() */
    fun delay(durationMs: Long): PlayerFocus {
        // The release timer is set on the focus that move returns, which is what delay returns
        // too.
        return moveToGroupPriority().apply {
            releaseAfter(durationMs)
        }
    }

    /** 포커스의 우선순위. 값이 작을수록 우선순위가 높다 */
    val priority: Int

    /** 해당 포커스에 할당된 플레이어. */
    val player: Player2?

    /** 포커스를 가지고 있을 때. */
    val focus: Boolean

    /** 해당 포커스에 할당된 그룹 */
    val group: String
    val creationHint: Long

    interface PriorityObserver {
        fun onPriorityAcquired(priority: Int) {}

        fun onPriorityChanged(priority: Int, previousPriority: Int) {}

        fun onPriorityReleased(priority: Int) {}
    }

    companion object FocusManager {
        internal const val TAG = "PlayerFocus"
        /**
         * EMPTY is Int.MAX_VALUE, 1000 above MIN_PRIORITY, so it ranks below every ordinary
         * priority, while MAX_PRIORITY (Int.MIN_VALUE) ranks above all.
         */
        const val EMPTY = Int.MAX_VALUE
        const val MAX_PRIORITY = Int.MIN_VALUE
        const val MIN_PRIORITY = Int.MAX_VALUE - 1000
        const val DEFAULT_GROUP_NAME = "*"

        @JvmStatic
        fun addObserver(observer: PriorityObserver) {
            PlayerFocus2.addGlobalFocusObserver(observer)
        }

        @JvmStatic
        fun putHints(vararg hints: Pair<Int, String>) {
            for ((key, value) in hints) {
                // A later hint with an existing key overwrites the earlier value.
                HintStore.hints[key] = value
            }
        }

        @JvmStatic
        fun setGroupPriorities(groupName: String, vararg priorities: Int) {
            PlayerFocus2.registerFocusGroup(groupName, *priorities)
        }

        fun getGroupFocus(groupName: String = DEFAULT_GROUP_NAME): PlayerFocus? {
            return PlayerFocus2.currentFocusOf(groupName)
        }

        fun getGroupPriority(groupName: String = DEFAULT_GROUP_NAME): Int {
            return PlayerFocus2.currentPriorityOf(groupName)
        }

        fun getFocusByPriority(priority: Int): PlayerFocus? {
            return PlayerFocus2.findFocus(priority)
        }

        @JvmStatic
        val currentFocus: PlayerFocus?
            get() = PlayerFocus2.currentFocus

        @JvmStatic
        val currentPriority: Int
            get() = PlayerFocus2.currentPriority

        fun claimFocus(priority: Int, observer: FocusObserver? = null): PlayerFocus {
            return PlayerFocus2.createPlayerFocus(priority, observer)
        }

        @JvmOverloads
        @JvmStatic
        fun requestFocus(priority: Int, observer: FocusObserver? = null): PlayerFocus {
            return PlayerFocus2.obtainPlayerFocus(priority, observer)
        }

        /** 현재 포커스와 그 플레이어로 task 실행 */
        @JvmStatic
        fun runWithFocus(task: (PlayerFocus, Player2) -> Unit): PlayerFocus? {
            return currentFocus?.also {
                // Returns null without running task when there is no current focus; a current
                // focus with a null player throws NullPointerException here.
                task(it, it.player!!)
            }
        }

        @JvmStatic
        fun runWithFocusCompat(task: io.reactivex.functions.BiConsumer<PlayerFocus, Player2>): PlayerFocus? {
            // Adapts an RxJava BiConsumer for Java callers; anything accept throws propagates out
            // of runWithFocus.
            return runWithFocus { focus, player ->
                task.accept(focus, player)
            }
        }

        @JvmStatic
        fun claimFocusWith(priority: Int, observer: (playerFocus: PlayerFocus, hasFocus: Boolean, player: Player2) -> Unit): PlayerFocus {
            return PlayerFocus2.createPlayerFocusWithCallback(priority, observer)
        }

        @JvmStatic
        fun request(block: FocusCondition.ConditionFactory.() -> FocusCondition): PlayerFocus? {
            return PlayerFocus2.configureCurrentFocus(block)
        }

        fun subscribeFocus(priority: Int, observer: (playerFocus: PlayerFocus, hasFocus: Boolean, player: Player2) -> Unit): PlayerFocus {
            return PlayerFocus2.obtainPlayerFocusWithCallback(priority, observer)
        }

        @JvmStatic
        fun delayed(durationMs: Long): PlayerFocus? {
            // Unlike delay, this keeps the current focus at its priority and only attaches a
            // DurationCondition to it.
            return request {
                duration(durationMs)
            }
        }

        fun getPriorityOf(groupName: String = DEFAULT_GROUP_NAME): Int {
            // Falls back to MIN_PRIORITY when no group of that name is registered.
            return PlayerFocus2.getFocusGroup(groupName)?.priority ?: MIN_PRIORITY
        }

        /**
         * Short aliases for claimFocus, requestFocus, getPriorityOf, getGroupFocus and
         * currentFocus, with no extra logic.
         */
        fun create(priority: Int) = claimFocus(priority)
        fun obtain(priority: Int) = requestFocus(priority)
        fun priorityOf(groupName: String) = getPriorityOf(groupName)
        fun of(groupName: String) = getGroupFocus(groupName)
        val focused get() = currentFocus

        @JvmStatic
        fun removeObserver(observer: PriorityObserver) {
            PlayerFocus2.removeGlobalFocusObserver(observer)
        }
    }

    fun subscribe(skipLast: Boolean = false, observer: FocusObserver): Cancelable

    /**
     * Wraps the lambda in FunctionObserver and passes skipLast through unchanged to the abstract
     * overload.
     */
    fun subscribe(skipLast: Boolean = false, observer: (playerFocus: PlayerFocus, hasFocus: Boolean, player: Player2) -> Unit): Cancelable = subscribe(skipLast, FunctionObserver(observer))
}
