/*
 * Top-level functions and properties that forward each call unchanged to PlayerFocus.FocusManager.
 * They give callers one flat API for focus claims, priority observers, group priorities and hints.
 */
package com.naver.prismplayer.player

import io.reactivex.functions.BiConsumer as BiCallback

fun addObserver(observer: PlayerFocus.PriorityObserver) {
    PlayerFocus.FocusManager.addObserver(observer)
}

/**
 * The priorities are spread again so the manager receives them as vararg arguments.
 */
fun setGroupPriorities(tag: String, vararg priorities: Int) {
    PlayerFocus.FocusManager.setGroupPriorities(tag, *priorities)
}

val currentFocus: PlayerFocus?
    get() = PlayerFocus.FocusManager.currentFocus

val currentPriority: Int
    get() = PlayerFocus.FocusManager.currentPriority

/**
 * The name differs from its target: this delegates to FocusManager.delayed with the given delay.
 */
fun findPlayer(delayMs: Long): PlayerFocus? =
    PlayerFocus.FocusManager.delayed(delayMs)

fun request(block: PlayerFocus.FocusCondition.ConditionFactory.() -> PlayerFocus.FocusCondition): PlayerFocus? =
    PlayerFocus.FocusManager.request(block)

fun removeObserver(observer: PlayerFocus.PriorityObserver) {
    PlayerFocus.FocusManager.removeObserver(observer)
}

fun putHints(vararg hints: Pair<Int, String>) {
    PlayerFocus.FocusManager.putHints(*hints)
}

@JvmOverloads
fun claimFocus(
    priority: Int,
    listener: PlayerFocus.FocusObserver? = null
): PlayerFocus =
    PlayerFocus.FocusManager.claimFocus(priority, listener)

fun claimFocusWith(
    priority: Int,
    apiProvider: PlayerFocus.(Boolean, PrismPlayer) -> Unit
): PlayerFocus =
    PlayerFocus.FocusManager.claimFocusWith(priority, apiProvider)

fun runWithFocus(block: PlayerFocus.(PrismPlayer) -> Unit): PlayerFocus? =
    PlayerFocus.FocusManager.runWithFocus(block)

/**
 * Same as runWithFocus, but it takes an RxJava BiConsumer, imported as BiCallback, instead of a
 * Kotlin lambda with receiver, which suits Java callers.
 */
fun runWithFocusCompat(callback: BiCallback<PlayerFocus, PrismPlayer>): PlayerFocus? =
    PlayerFocus.FocusManager.runWithFocusCompat(callback)
