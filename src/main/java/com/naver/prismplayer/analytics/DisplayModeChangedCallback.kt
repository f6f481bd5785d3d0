/*
 * Stateless singleton that forwards each snapshot it receives to the listener's
 * onDisplayModeChanged.
 */
package com.naver.prismplayer.analytics

internal object DisplayModeChangedCallback :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDisplayModeChanged(snapshot)
    }
}
