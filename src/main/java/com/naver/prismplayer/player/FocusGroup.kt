package com.naver.prismplayer.player

import com.naver.prismplayer.player.PlayerFocus.PriorityObserver

/** Focuses of a set of priorities sharing one [player], held by the focus of highest priority. */
interface FocusGroup {
    val name: String
    val minPriority: Int
    var player: Player2?
    var observer: PriorityObserver?
    val prioritySet: MutableSet<Int>
    var isFocusable: Boolean
    val currentFocus: PlayerFocus?

    val priorities: Collection<Int> get() = prioritySet
    val currentPriority: Int? get() = currentFocus?.priority
    /** Priority of the group: that of its current focus, else its minimum. */
    val priority: Int get() = currentPriority ?: minPriority

    fun setFocusObserver(observer: PriorityObserver) {
        this.observer = observer
    }

    fun clear()
    fun removeFocus(playerFocus: PlayerFocus2): Boolean
    fun get(priority: Int): PlayerFocus?
    fun addFocus(playerFocus: PlayerFocus2)
    fun changePriority(playerFocus: PlayerFocus2, priority: Int)
}

/** Names of priorities, for logs. */
object HintStore {
    val hints = mutableMapOf<Int, String>()
    fun names(): Map<Int, String> = hints
}

class FunctionObserver(private val block: (PlayerFocus, Boolean, Player2) -> Unit) : PlayerFocus.FocusObserver {
    override fun onFocusChanged(playerFocus: PlayerFocus, hasFocus: Boolean, player: Player2) =
        block(playerFocus, hasFocus, player)
}

/** Cancelling it takes [observer] out of [list]. */
class ObserverSubscription(
    private val list: MutableList<PlayerFocus.FocusObserver>,
    private val observer: PlayerFocus.FocusObserver
) : com.naver.prismplayer.utils.Cancelable {
    override fun cancel() {
        list.remove(observer)
    }
}

internal object PlayerFocusProxy {
    fun create(priority: Int, observer: PlayerFocus.FocusObserver?) = SharedPlayerFocus.obtain(priority, observer)
}
