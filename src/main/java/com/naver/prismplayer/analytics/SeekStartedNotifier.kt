/*
 * Forwards a seek-started event, with the position fixed at construction, to each listener it's
 * invoked with.
 */
package com.naver.prismplayer.analytics

internal class SeekStartedNotifier(
    private val position: Long
) : ((AnalyticsListener, EventSnippet) -> Unit) {
    override fun invoke(
        listener: AnalyticsListener,
        snapshot: EventSnippet
    ) {
        listener.onSeekStarted(
            snapshot,
            position
        )
    }
}
