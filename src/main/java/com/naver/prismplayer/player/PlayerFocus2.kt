/*
 * Ties one playback focus to a FocusGroup and reports to observers whether it holds that group's
 * Player2. Setting the player, internally or through swap, sets the focus flag, runs jobs queued
 * by withPlayer on gaining focus, then notifies the single observer and every subscriber.
 * Construction registers the focus with its group, and release removes it. The companion keeps a
 * default group plus registered groups, routes a priority to the group that lists it, and relays
 * each group's priority events to global observers.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerFocus.FocusObserver
import com.naver.prismplayer.player.PlayerFocus.PriorityObserver
import com.naver.prismplayer.utils.Cancelable
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

class PlayerFocus2(
    private val focusGroup: FocusGroup,
    priority: Int,
    observer: FocusObserver? = null,
) : PlayerFocus {
    /**
     * Each instance takes the next value of the shared companion counter, so later instances get
     * larger hints; the hint appears in the log prefixes.
     */
    override val creationHint = nextSequence++
    internal val context: Context = Player2.environment.context
    /**
     * The prefixes embed the priority name, so a change rebuilds them.
     */
    internal var mutablePriority = priority
        set(value) {
            field = value
            refreshNames()
        }
    /**
     * Holds blocks queued by withPlayer while there is no focus; they run in order, once, on the
     * next gain.
     */
    private val pendingJobs = LinkedList<(Player2) -> Unit>()
    private val subscriptions = ArrayList<FocusObserver>()
    /**
     * True only inside swap when silence was requested; it suppresses logging and callbacks but
     * not the pending jobs.
     */
    private var silenced = false

    /**
     * A newly assigned observer is told the current state at once if the group has a player, so
     * late observers do not miss it.
     */
    override var observer: FocusObserver? = null
        set(value) {
            field = value
            val player = focusGroup.player
            if (player != null && value != null) {
                value.onFocusChanged(this, focus, player)
            }
        }

    override var player: Player2? = null
        internal set(value) {
            // On a gain the field is set before notifying, so observers and jobs see the new
            // player. On a loss it is cleared afterwards, so the notification still gets the old
            // one. For example, A to null gives focus=false, notify(false, A), then player=null.
            if (value == field) return
            focus = value != null
            if (focus) {
                field = value
            }
            player?.let {
                notifyFocusChange(focus, it)
            }
            if (!focus) {
                field = value
            }
        }

    internal var prefix = ""
        get() {
            if (field.isEmpty()) {
                refreshNames()
            }
            return field
        }

    internal var simplePrefix = ""
        get() {
            if (field.isEmpty()) {
                refreshNames()
            }
            return field
        }

    override var focus = false
        private set

    override val group = focusGroup.name

    override val priority: Int
        get() = mutablePriority

    /**
     * The observer is assigned through its setter after addFocus, so it receives the state the
     * group has once this focus is registered.
     */
    init {
        Logger.log(TAG, "${focusGroup.name}: $simplePrefix init")
        focusGroup.addFocus(this)
        this.observer = observer
    }

    /**
     * Unless skipLast is set, the current state is replayed when the group has a player; the
     * returned ObserverSubscription holds the list and the observer.
     */
    override fun subscribe(skipLast: Boolean, observer: FocusObserver): Cancelable {
        subscriptions.add(observer)
        if (!skipLast) {
            focusGroup.player?.let {
                observer.onFocusChanged(this, focus, it)
            }
        }
        return ObserverSubscription(subscriptions, observer)
    }

    /**
     * This runs immediately with the held player when focused, otherwise it queues the block.
     */
    override fun withPlayer(block: (Player2) -> Unit) {
        if (focus) {
            block(player!!)
        } else {
            pendingJobs.add(block)
        }
    }

    override fun move(priority: Int): PlayerFocus {
        focusGroup.changePriority(this, priority)
        return this
    }

    /**
     * Subscriptions are cleared even when the group did not hold this focus; only an actual
     * removal is logged.
     */
    override fun release() {
        val removed = focusGroup.removeFocus(this)
        subscriptions.clear()
        if (!removed) return
        Logger.log(TAG, "${focusGroup.name}: $simplePrefix release")
    }

    /**
     * Returns null with no change when nothing is held or the same player is passed. Otherwise it
     * passes through a loss with the old player and a gain with the new one, then returns the old
     * player.
     */
    override fun swap(player: Player2, silence: Boolean): Player2? {
        val current = this.player ?: return null
        if (current == player) return null
        silenced = silence

        this.player = null
        focusGroup.player = null

        this.player = player
        focusGroup.player = player

        silenced = false
        return current
    }

    private fun refreshNames() {
        // right-aligned to a fixed width of 20 characters
        prefix = "               ${priority.priorityName()}(#$creationHint|".takeLast(20)
        simplePrefix = "${priority.priorityName()}(#$creationHint)"
    }

    private fun notifyFocusChange(hasFocus: Boolean, player: Player2) {
        if (hasFocus) {
            if (pendingJobs.isNotEmpty()) {
                // The list is copied and cleared before running, so each job runs once even if a
                // block queues more work.
                ArrayList(pendingJobs).let {
                    pendingJobs.clear()
                    for (block in it) {
                        block(player)
                    }
                }
            }
        }
        // Silencing stops here, after pending jobs have already run.
        if (silenced) return
        Logger.log(TAG, "${focusGroup.name}: $simplePrefix focusChange: $hasFocus")
        observer?.onFocusChanged(this, hasFocus, player)
        // A snapshot lets observers cancel their subscription while being notified.
        subscriptions.toList().forEach {
            it.onFocusChanged(this, hasFocus, player)
        }
    }

    companion object {
        private const val TAG = "PlayerFocus"
        private var nextSequence = 0L
        /**
         * Registered groups get consecutive values just above the default group's: the first gets
         * Int.MAX_VALUE - 999, the next Int.MAX_VALUE - 998.
         */
        private var nextMinPriority = Int.MAX_VALUE - 1000 + 1

        val defaultFocusGroup: FocusGroup = FocusGroupImpl("*", Int.MAX_VALUE - 1000)

        private val focusGroups = mutableListOf<FocusGroup>()

        // forwards the events of every focus group to the global observers
        private val globalObserverBridge = object : PriorityObserver {
            override fun onPriorityAcquired(priority: Int) {
                for (observer in globalFocusObservers) {
                    observer.onPriorityAcquired(priority)
                }
            }

            override fun onPriorityChanged(priority: Int, previousPriority: Int) {
                for (observer in globalFocusObservers) {
                    observer.onPriorityChanged(priority, previousPriority)
                }
            }

            override fun onPriorityReleased(priority: Int) {
                for (observer in globalFocusObservers) {
                    observer.onPriorityReleased(priority)
                }
            }
        }

        /**
         * The copy-on-write set lets observers be added or removed while the bridge iterates, and
         * it ignores duplicates.
         */
        private val globalFocusObservers = CopyOnWriteArraySet<PriorityObserver>()

        init {
            defaultFocusGroup.setFocusObserver(globalObserverBridge)
        }

        /**
         * The default group's focus wins; otherwise the first registered group, in registration
         * order, that has a focus.
         */
        val currentFocus: PlayerFocus?
            get() = defaultFocusGroup.currentFocus ?: focusGroups.mapNotNull { it.currentFocus }.firstOrNull()

        /**
         * Int.MAX_VALUE stands for no focus.
         */
        val currentPriority: Int
            get() = currentFocus?.priority ?: Int.MAX_VALUE

        fun addGlobalFocusObserver(observer: PriorityObserver) {
            globalFocusObservers.add(observer)
        }

        fun removeGlobalFocusObserver(observer: PriorityObserver) {
            globalFocusObservers.remove(observer)
        }

        /**
         * Names are not checked for duplicates; lookup by name returns the first group registered
         * under a name.
         */
        fun registerFocusGroup(groupName: String, vararg priorities: Int) {
            focusGroups.add(FocusGroupImpl(groupName, nextMinPriority++, *priorities).apply {
                setFocusObserver(globalObserverBridge)
            })
        }

        fun currentFocusOf(groupName: String = "*"): PlayerFocus? {
            return findFocusGroup(groupName)?.currentFocus
        }

        fun currentPriorityOf(groupName: String = "*"): Int {
            return findFocusGroup(groupName)?.currentPriority ?: Int.MAX_VALUE
        }

        /**
         * A priority that no registered group lists falls back to the default group.
         */
        fun findFocusGroup(priority: Int): FocusGroup {
            return focusGroups.firstOrNull { it.priorities.contains(priority) } ?: defaultFocusGroup
        }

        /**
         * "*" always means the default group; unknown names give null.
         */
        fun findFocusGroup(groupName: String): FocusGroup? {
            if (groupName == "*") return defaultFocusGroup
            return focusGroups.firstOrNull { it.name == groupName }
        }

        fun getFocusGroup(groupName: String) = findFocusGroup(groupName)

        fun findFocus(priority: Int): PlayerFocus? {
            return findFocusGroup(priority).get(priority)
        }

        fun obtainPlayerFocus(
            priority: Int,
            observer: FocusObserver? = null,
        ): PlayerFocus {
            return PlayerFocusProxy.create(priority, observer)
        }

        fun obtainPlayerFocusWithCallback(
            priority: Int,
            observer: (PlayerFocus, Boolean, Player2) -> Unit,
        ): PlayerFocus {
            return obtainPlayerFocus(priority, FunctionObserver(observer))
        }

        /**
         * This builds the focus directly in the group that owns the priority, unlike
         * obtainPlayerFocus.
         */
        fun createPlayerFocus(
            priority: Int,
            observer: FocusObserver? = null,
        ): PlayerFocus {
            return PlayerFocus2(findFocusGroup(priority), priority, observer)
        }

        fun createPlayerFocusWithCallback(
            priority: Int,
            observer: (PlayerFocus, Boolean, Player2) -> Unit,
        ): PlayerFocus {
            return createPlayerFocus(priority, FunctionObserver(observer))
        }

        fun configureCurrentFocus(block: (PlayerFocus.FocusCondition.ConditionFactory) -> PlayerFocus.FocusCondition): PlayerFocus? {
            // Returns null when no group currently has a focus.
            val focus = currentFocus ?: return null
            return PlayerFocus.obtain(PlayerFocus.priorityOf(focus.group))?.also {
                it.configure(block)
            }
        }

        /**
         * The sequence counters and global observers are kept, so groups registered later continue
         * the numbering.
         */
        fun reset() {
            defaultFocusGroup.clear()
            focusGroups.clear()
        }
    }
}
