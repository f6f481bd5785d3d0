/*
 * Groups cancelables in a copy-on-write set so that one call cancels every member. cancelAndClear
 * also empties the set, while cancel keeps the members in place.
 */
package com.naver.prismplayer.utils

import java.util.concurrent.CopyOnWriteArraySet

class CancelableSet : Cancelable {
    private val cancelables = CopyOnWriteArraySet<Cancelable>()

    constructor()

    constructor(vararg cancelables: Cancelable) {
        this.cancelables.addAll(cancelables)
    }

    constructor(cancelables: Collection<Cancelable>) {
        this.cancelables.addAll(cancelables)
    }

    /**
     * Returns false when the same cancelable is already present, because the set ignores
     * duplicates.
     */
    fun addCancelable(cancelable: Cancelable) = cancelables.add(cancelable)

    fun cancelAndClear() {
        cancelables.forEach {
            it.cancel()
        }
        cancelables.clear()
    }

    operator fun plusAssign(cancelable: Cancelable) {
        addCancelable(cancelable)
    }

    /**
     * Members stay in the set, so a later cancel or cancelAndClear cancels them again.
     */
    override fun cancel() = cancelables.forEach {
        it.cancel()
    }
}
