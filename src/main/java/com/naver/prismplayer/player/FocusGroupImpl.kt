package com.naver.prismplayer.player

import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.PlayerFocus.PriorityObserver
import java.util.TreeSet

/**
 * 우선순위 단위의 플레이어 포커스 그룹
 *
 * 그룹 단위로 독점되는 [Player2] 인스턴스를 가진다.
 * [PlayerFocus]가 추가 되거나, [prioritySet]에 속하는 [PlayerFocus.priority]가 변경되는 경우 그 시점에 우선순위가 가장 높은 [PlayerFocus]와
 * 연결된 [Player2]를 생성하거나, [Player2]가 이미 생성 되어 있으면 가장 높은 우선순위를 갖는
 * [PlayerFocus]와의 연결을 만들어 [isFocusable]에 따라 활성화한다. [PlayerFocus]가 제거되거나, [PlayerFocus.priority]가 변경 되는 경우에도
 * 위와 동일하게 동작한다.
 * [observer]는 [player]의 우선순위가 변경, 해제, 독점 되는 시점에 호출 된다.
 * [minPriority], [prioritySet]은 각각 그룹의 최소 우선순위와 그룹에 포함되는 우선순위의 집합을 의미한다.
 *
 * @param name 그룹 이름
 * @param minPriority 그룹의 최소 우선순위
 * @param priorities 그룹에 포함되는 우선순위의 집합
 *
 * @see PlayerFocus
 * @see Player2
 * @see PriorityObserver
 */
internal class FocusGroupImpl(
    override val name: String,
    override val minPriority: Int,
    vararg priorities: Int
) : FocusGroup {
    override var player: Player2? = null

    override var observer: PriorityObserver? = null

    /**
     * minPriority is always part of the set.
     */
    override val prioritySet: MutableSet<Int> = priorities.toMutableSet().apply {
        add(minPriority)
    }

    /**
     * Sorted so that first() is the focus holder. An entry that compares equal to an existing one
     * (same priority and creationHint) is not added.
     */
    private val focuses = TreeSet<PlayerFocus2>(PriorityComparator)

    override var isFocusable: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            // Focusable again, the head is given the player as if it had just come first.
            updateFocus(if (value) null else currentFocus)
        }

    override val currentFocus: PlayerFocus?
        get() = if (focuses.isNotEmpty()) focuses.first() else null

    /**
     * 그룹 정보를 string으로 출력한다.
     * 그룹에 속한 전체 [PlayerFocus] 리스트를 노출하고, 포커스를 가진 항목을 표시한다.
     *
     * @param simple 간단한 정보만 노출할지 결정한다.
     * @return 생성된 string
     */
    private fun describe(simple: Boolean = true) = StringBuilder().apply {
        if (name.isNotBlank()) {
            append(name)
            append(": ")
        }
        if (!simple) {
            append("ls -al")
            focuses.forEach {
                append('\n')
                append(it.prefix)
                append("focus: ")
                append(if (it.focus) "O" else "X")
            }
        } else {
            focuses.forEachIndexed { i, focus ->
                if (i > 0) {
                    append(", ")
                }
                if (focus.focus) {
                    append("focus=`${focus.simplePrefix}`")
                } else {
                    append(focus.simplePrefix)
                }
            }
        }
    }.toString()

    /**
     * 포커스들을 갱신하고 [lastFocus]와 비교하여 포커스 변경 여부와 함께 [notifyBlock]을 호출한다. 포커스가 변경된 경우 [observer]를 호출한다.
     *
     * @param lastFocus [PlayerFocus] 갱신 이전의 포커스
     * @param lastPriority [PlayerFocus] 갱신 이전의 [PlayerFocus.priority]
     * @param notifyBlock 포커스가 변경되었을 때 호출할 함수
     */
    private fun updateFocus(lastFocus: PlayerFocus?, lastPriority: Int? = lastFocus?.priority, notifyBlock: ((Boolean) -> Unit)? = null) {
        var focus: PlayerFocus2? = null
        // The first entry keeps its place and every other entry is detached from the player.
        focuses.toList().forEach { playerFocus ->
            if (focus == null) {
                focus = playerFocus
            } else {
                playerFocus.player = null
            }
        }
        // When not focusable, the head is detached like the others, and a head that held the
        // player reports its priority released.
        if (!isFocusable) {
            if (focus?.focus == true) {
                focus?.player = null
                observer?.onPriorityReleased(priority)
            }
            return
        }
        // simple return.
        if (lastFocus == focus) {
            notifyBlock?.invoke(false)
            return
        }
        if (focus != null) {
            if (player == null) {
                Logger2.loge("PlayerFocus", "${name}: create PrismPlayer")
                // One player is created on demand and shared by whichever entry is first.
                player = Player2.config.playerFactory.createPlayer(Player2.config.context, null)
            }
            focus?.player = player
        } else {
            Logger2.loge("PlayerFocus", "${name}: release PrismPlayer")
            // The group became empty, so the shared player is released.
            player?.release()
            player = null
        }
        // notify
        val currentPriority = priority
        notifyBlock?.invoke(true)

        player?.let {
            it.putExtra("PLAYER_PRIORITY", currentPriority)
        }
        // With no previous focus, the last priority is reported as Int.MAX_VALUE.
        observer?.onPriorityChanged(currentPriority, lastPriority ?: Int.MAX_VALUE)
    }

    /**
     * [FocusGroup]이 가진 모든 [PlayerFocus]의 자원을 해제하고 제거한다.
     */
    override fun clear() {
        // No observer callback and no setPlayer(null) on the entries.
        player?.release()
        player = null
        focuses.clear()
    }

    /**
     * [FocusGroup]이 특정 [PlayerFocus]를 제거한다.
     *
     * @param playerFocus 그룹에서 제거할 [PlayerFocus]
     * @return [playerFocus]가 제거 되었을 때 true, 아닌 경우 false
     */
    override fun removeFocus(playerFocus: PlayerFocus2): Boolean {
        if (!focuses.contains(playerFocus)) {
            return false
        }
        val lastFocus = currentFocus
        val wasFocused = playerFocus.focus
        focuses.remove(playerFocus)
        // updateFocus only touches entries still in the set, so a removed holder is detached here.
        if (wasFocused) {
            playerFocus.player = null
        }
        updateFocus(lastFocus) {
            observer?.onPriorityReleased(playerFocus.priority)
        }
        if (Logger2.isLoggable()) {
            Logger2.logv("PlayerFocus", describe())
        }
        return true
    }

    /**
     * 특정 우선순위를 가지는 [PlayerFocus]를 얻는다.
     *
     * @param priority 찾고자 하는 우선순위
     * @return 찾은 [PlayerFocus], 없으면 null
     */
    override fun get(priority: Int): PlayerFocus? {
        return focuses.firstOrNull {
            it.priority == priority
        }
    }

    /**
     * [FocusGroup]에 [PlayerFocus]를 추가한다.
     *
     * @param playerFocus 추가할 [PlayerFocus]
     */
    override fun addFocus(playerFocus: PlayerFocus2) {
        val lastFocus = currentFocus
        focuses.add(playerFocus)
        updateFocus(lastFocus) {
            observer?.onPriorityAcquired(playerFocus.priority)
        }
        if (Logger2.isLoggable()) {
            Logger2.logv("PlayerFocus", describe())
        }
    }

    /**
     * [FocusGroup]이 속한 [PlayerFocus]의 [PlayerFocus.priority]를 변경, 조정 한다.
     *
     * @param playerFocus [PlayerFocus.priority]를 변경할 [PlayerFocus]
     * @param priority [playerFocus]의 변경할 우선순위
     */
    override fun changePriority(playerFocus: PlayerFocus2, priority: Int) {
        // The new priority must map to this same group.
        if (PlayerFocus2.findFocusGroup(priority) != this) {
            throw IllegalArgumentException("`priority: $priority` should be in $prioritySet!")
        }
        val y = playerFocus.priority
        if (y == priority) {
            return
        }
        val wasFocused = playerFocus.focus
        val lastFocus = currentFocus
        // Read before the priority changes, because lastFocus may be playerFocus itself and the
        // default argument would then see the new value.
        val lastPriority = lastFocus?.priority
        // Remove before changing the priority and re-add after. The TreeSet positions entries by
        // priority, so changing it in place would leave the entry in the wrong slot.
        focuses.remove(playerFocus)
        playerFocus.mutablePriority = priority
        focuses.add(playerFocus)
        updateFocus(lastFocus, lastPriority) { changed ->
            observer?.onPriorityAcquired(priority)
            observer?.onPriorityReleased(y)
            // The same focus stayed on top, so updateFocus did not notify. A holder whose own
            // priority moved still has to report the change.
            if (!changed && wasFocused) {
                observer?.onPriorityChanged(priority, y)
            }
        }
    }

    private object PriorityComparator : Comparator<PlayerFocus2> {
        override fun compare(lhs: PlayerFocus2, rhs: PlayerFocus2): Int {
            // A smaller priority value sorts first. For example, 1 vs 3 gives -2, so priority 1
            // takes focus.
            val i = lhs.priority - rhs.priority
            return if (i == 0) {
                // 우선순위가 같으면 creationHint가 큰 값이 앞으로 간다.
                (rhs.creationHint - lhs.creationHint).toInt()
            } else {
                i
            }
        }
    }
}
