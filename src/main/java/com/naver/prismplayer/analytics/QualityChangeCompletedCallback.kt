/*
 * Stateless singleton that forwards each snapshot it receives to the listener's
 * onQualityChangeCompleted.
 */
package com.naver.prismplayer.analytics

internal object QualityChangeCompletedCallback :
    Function2<AnalyticsListener2, EventSnippet2, Unit> {
    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onQualityChangeCompleted(snapshot)
    }
}
