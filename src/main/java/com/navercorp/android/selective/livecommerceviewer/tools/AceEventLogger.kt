package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.model.ace.ShoppingLiveViewerAceEvent
import com.nhncorp.nstatlog.ace.Ace

/** Sends the viewer's ACE statistics events through the client CommonManager set up. */
object AceEventLogger {
    fun sendEvent(event: ShoppingLiveViewerAceEvent) {
        Ace.client?.send(event.category, event.action)
    }

    /** Events go out as they happen, so a closing viewer leaves nothing behind here. */
    fun clear() {}
}
