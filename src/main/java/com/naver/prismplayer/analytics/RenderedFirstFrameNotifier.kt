/*
 * Stateless singleton passing only the snapshot to onRenderedFirstFrame; it captures no frame
 * details.
 */
package com.naver.prismplayer.analytics

object RenderedFirstFrameNotifier : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onRenderedFirstFrame(snapshot)
    }
}
