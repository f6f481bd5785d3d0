/*
 * Stateless singleton that passes only the snapshot to onInit.
 */
package com.naver.prismplayer.analytics

object InitNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onInit(snapshot)
    }
}
