/*
 * Stateless singleton that passes only the snapshot to onForeground.
 */
package com.naver.prismplayer.analytics

object ForegroundNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onForeground(snapshot)
    }

}
