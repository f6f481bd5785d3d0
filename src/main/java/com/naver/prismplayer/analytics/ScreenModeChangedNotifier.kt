/*
 * Stateless singleton calling onScreenModeChanged with the snapshot alone; it captures no mode
 * value.
 */
package com.naver.prismplayer.analytics

object ScreenModeChangedNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onScreenModeChanged(snapshot)
    }
}
