/*
 * Fixes the position at construction and reports it with the snapshot to onSeekFinished.
 */
package com.naver.prismplayer.analytics

class SeekFinishedNotifier(
    private val position: Long
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onSeekFinished(snapshot, position)
    }
}
