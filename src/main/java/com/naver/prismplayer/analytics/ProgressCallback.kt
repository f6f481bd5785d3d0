/*
 * Stateless singleton that relays each snapshot it receives to the listener's onProgress.
 */
package com.naver.prismplayer.analytics

internal object ProgressCallback :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onProgress(snapshot)
    }
}
