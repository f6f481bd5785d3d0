/*
 * Stateless singleton passing only the snapshot to onQualityChangeStarted; it carries no quality
 * data.
 */
package com.naver.prismplayer.analytics

object QualityChangeStartedNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onQualityChangeStarted(snapshot)
    }
}
