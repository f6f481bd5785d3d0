package com.naver.prismplayer.multiview

/** Remembers from which release time the frames belong to which track. */
class TrackIdTracker {
    private val changes = ArrayDeque<Pair<Long, String>>()

    /** Notes a frame of [trackId] released at [releaseTimeNs]; true when the track changed. */
    @Synchronized
    fun update(trackId: String, releaseTimeNs: Long): Boolean {
        if (changes.lastOrNull()?.second == trackId) return false
        changes.addLast(releaseTimeNs / 1000 to trackId)
        if (changes.size > 16) changes.removeFirst()
        return true
    }

    /** The track of the frame shown at [timestampUs]. */
    @Synchronized
    fun findTrackId(timestampUs: Long): String? = changes.lastOrNull { it.first <= timestampUs }?.second
}
