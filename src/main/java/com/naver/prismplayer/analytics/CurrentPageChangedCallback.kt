/*
 * Stateless singleton that passes each snapshot it receives to the listener's
 * onCurrentPageChanged.
 */
package com.naver.prismplayer.analytics

internal object CurrentPageChangedCallback :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onCurrentPageChanged(snapshot)
    }
}
