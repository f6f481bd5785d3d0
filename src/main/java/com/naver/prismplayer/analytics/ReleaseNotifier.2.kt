package com.naver.prismplayer.analytics

/**
 * Stateless singleton; only the snapshot distinguishes one release event from another.
 */
object ReleaseNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onRelease(snapshot)
    }
}
