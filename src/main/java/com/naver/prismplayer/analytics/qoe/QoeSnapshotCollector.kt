package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2

/** Collects the player's snapshots between two QoE reports. */
class QoeSnapshotCollector : AnalyticsListener2 {
    private val snapshots = mutableListOf<EventSnippet2>()

    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        snapshots += eventSnippet
    }

    /** The snapshots since the last call, oldest first. */
    internal fun drain(): List<EventSnippet2> = snapshots.toList().also { snapshots.clear() }
}
