/*
 * Lets several callers share one focus per priority: obtain finds or creates a SharedContext keyed
 * by priority, which owns a single primary PlayerFocus, and wraps that primary in a new
 * SharedPlayerFocus. Almost every call is passed straight to the primary focus. Each wrapper
 * subscribes to the primary's changes and relays them to its own observer and its subscriber list.
 * On release, a wrapper leaves the context, and only the last wrapper to leave releases the
 * primary and removes its map entry.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.PlayerFocus.FocusCondition
import com.naver.prismplayer.player.PlayerFocus.FocusCondition.ConditionFactory
import com.naver.prismplayer.player.PlayerFocus.FocusObserver
import com.naver.prismplayer.utils.Cancelable

/**
 * The constructor is private, so instances come only from obtain, which always registers them with
 * a context.
 */
class SharedPlayerFocus private constructor(private val playerFocus: PlayerFocus,
                                            private val sharedContext: SharedContext,
                                            observer: FocusObserver? = null) : PlayerFocus {

    private val subscriptions = mutableListOf<FocusObserver>()
    /**
     * Subscription to the primary focus; it is set to null on release, so a second release call
     * does nothing.
     */
    private var subscription: Cancelable? = null
    override var observer: FocusObserver? = null
        set(value) {
            field = value
            // a newly set observer is told the current focus state right away
            PlayerFocus2.getFocusGroup(group)?.player?.let { player ->
                value?.onFocusChanged(this, focus, player)
            }
        }

    init {
        Logger2.log(TAG, "${group}: $priority init")
        sharedContext.addFocus(this)
        this.observer = observer
        // Passing true skips the last state, because the observer setter just above has already
        // reported it.
        subscription = playerFocus.subscribe(true) { _, hasFocus, player ->
            notifyObservers(hasFocus, player)
        }
    }

    /**
     * Returns a copy of the primary focus, not a shared wrapper, so the copy is not registered
     * with the context.
     */
    override fun copy(): PlayerFocus {
        return playerFocus.copy()
    }

    override fun configure(block: ConditionFactory.() -> FocusCondition) {
        playerFocus.configure(block)
    }

    override fun subscribe(skipLast: Boolean, observer: FocusObserver): Cancelable {
        // The list does not check for duplicates, so an observer added twice is notified twice.
        subscriptions.add(observer)

        // The current state is sent at once only if the focus group currently has a player.
        if (!skipLast) {
            PlayerFocus2.getFocusGroup(group)?.player?.apply {
                observer.onFocusChanged(this@SharedPlayerFocus, focus, this)
            }
        }

        return ObserverSubscription(subscriptions, observer)
    }

    override fun subscribe(skipLast: Boolean, observer: (PlayerFocus, Boolean, Player2) -> Unit): Cancelable {
        return subscribe(skipLast, FunctionObserver(observer))
    }

    override fun release() {
        val subscription = this.subscription
        if (subscription != null) {
            this.subscription = null
            Logger2.log(TAG, "${group}: $priority release")
            // The focus value is read before removal, so any loss report reflects the state this
            // instance held.
            val focused = focus
            // while other instances still share the focus, only this instance reports losing it
            sharedContext.removeFocus(this, onRemoved = {
                if (focused) {
                    notifyObservers(false)
                }
            })

            observer = null
            subscriptions.clear()
            // The cancel comes last, so the primary focus stops reaching this wrapper only after
            // the cleanup above.
            subscription.cancel()
        }
    }

    override val group: String get() = playerFocus.group
    override val priority: Int get() = playerFocus.priority
    override val player: Player2? get() = playerFocus.player
    override val creationHint: Long get() = playerFocus.creationHint
    override val focus: Boolean get() = playerFocus.focus

    override fun setCondition(condition: FocusCondition) {
        playerFocus.setCondition(condition)
    }

    override fun withPlayer(block: (Player2) -> Unit) {
        playerFocus.withPlayer(block)
    }

    override fun move(priority: Int): PlayerFocus = playerFocus.move(priority)

    override fun delay(durationMs: Long): PlayerFocus = playerFocus.delay(durationMs)

    override fun releaseAfter(afterMs: Long) {
        playerFocus.releaseAfter(afterMs)
    }

    override fun swap(player: Player2, silence: Boolean): Player2? = playerFocus.swap(player, silence)

    /**
     * If no player is passed, the group's current player is used; if neither exists, no observer
     * is notified, not even of a loss.
     */
    private fun notifyObservers(hasFocus: Boolean, player: Player2? = null) {
        (player ?: PlayerFocus2.getFocusGroup(group)?.player)?.let { p ->
            observer?.onFocusChanged(this, hasFocus, p)
            // Iterating over a copy lets observers subscribe or cancel during the callback without
            // modifying the list being looped over.
            for (o in subscriptions.toList()) {
                o.onFocusChanged(this, hasFocus, p)
            }
        }
    }

    companion object {
        private const val TAG = "SharedPlayerFocus"

        private val sharedContextMap = mutableMapOf<Int, SharedPlayerFocus.SharedContext>()

        fun obtain(priority: Int, observer: FocusObserver? = null): PlayerFocus {
            // Example: the first obtain(5) creates a context around PlayerFocus.create(5); a
            // second obtain(5) reuses it, so both wrappers share that primary.
            val sharedContext = sharedContextMap[priority] ?: SharedContext(PlayerFocus.create(priority)).apply {
                sharedContextMap[priority] = this
            }

            return SharedPlayerFocus(sharedContext.primaryFocus, sharedContext, observer)
        }

        fun observe(priority: Int, observer: (PlayerFocus, Boolean, Player2) -> Unit): PlayerFocus {
            return obtain(priority, FunctionObserver(observer))
        }
    }

    // One primary focus per priority, shared by all instances; released when the last instance is removed.
    private class SharedContext(val primaryFocus: PlayerFocus) {
        private var released = false
        val sharedFocuses = mutableListOf<PlayerFocus>()

        fun addFocus(playerFocus: PlayerFocus) {
            sharedFocuses.add(playerFocus)
        }

        fun removeFocus(playerFocus: PlayerFocus, onRemoved: (() -> Unit)? = null, onReleased: (() -> Unit)? = null) {
            // remove returns false for an instance that is not registered, so releasing it again
            // has no effect.
            if (sharedFocuses.remove(playerFocus)) {
                if (sharedFocuses.isEmpty()) {
                    release()
                    onReleased?.invoke()
                } else {
                    onRemoved?.invoke()
                }
            }
        }

        fun release() {
            // The released flag makes repeat calls return early, so the primary focus is released
            // only once.
            if (released) return

            val priority = primaryFocus.priority
            released = true
            primaryFocus.release()
            sharedFocuses.clear()
            // Dropping the entry lets a later obtain with the same priority build a fresh context
            // and primary focus.
            sharedContextMap.remove(priority)
        }
    }
}
