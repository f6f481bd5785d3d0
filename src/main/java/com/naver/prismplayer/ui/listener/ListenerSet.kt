package com.naver.prismplayer.ui.listener

import android.view.View
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A set of registered listeners that dispatches UI events to each of them.
 */
class ListenerSet : CopyOnWriteArraySet<PlayerListener>() {

    /**
     * Performs the given action for each element.
     *
     * @param block the action to take
     */
    fun forEachListener(block: PlayerListener.() -> Unit) {
        // Iterates a snapshot of the set, so listeners added or removed during dispatch take
        // effect only on the next pass.
        for (element in this) {
            block(element)
        }
    }

    /**
     * Notifies an event to all listeners registered thru ListenerSet.
     *
     * @param view the [View] that has been triggered the event.
     * @param type the event type
     * @param extra type-specific extra information (optional)
     */
    fun emit(view: View, type: Int, extra: Any? = null) =
            dispatch(UiEvent(view, type, extra))

    /**
     * Dispatch the UI event to all registered listeners.
     *
     * @param event the [UiEvent] to dispatch
     */
    fun dispatch(event: UiEvent) {
        // Each listener appears once, since the set drops duplicates, and all receive the same
        // event instance.
        forEachListener { onEvent(event) }
    }
}
