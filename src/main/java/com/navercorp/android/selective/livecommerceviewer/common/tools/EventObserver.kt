/*
 * LiveData Observer that passes an Event's content to the callback only when
 * getContentIfNotHandled returns a non-null value.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
