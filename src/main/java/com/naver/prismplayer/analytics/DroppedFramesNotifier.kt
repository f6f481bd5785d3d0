/*
 * Holds a dropped-frame count and elapsed milliseconds and passes both, with the snapshot, to
 * onDroppedVideoFrames.
 */
package com.naver.prismplayer.analytics

class DroppedFramesNotifier(
    private val droppedFrames: Int,
    private val elapsedMs: Long
) : (AnalyticsListener2, EventSnippet2) -> Unit {

    override fun invoke(listener: AnalyticsListener2, snapshot: EventSnippet2) {
        listener.onDroppedVideoFrames(snapshot, droppedFrames, elapsedMs)
    }
}
