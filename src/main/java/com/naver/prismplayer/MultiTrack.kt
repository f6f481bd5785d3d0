package com.naver.prismplayer

/** An area of a multiview picture, in pixels of its [PlayerViewHolder.frame]. */
data class PlayerRegion(val name: String, val left: Int, val top: Int, val width: Int, val height: Int, val zOrder: Int = 0) {
    val x get() = left
    val y get() = top
}

/** How a multiview picture is composed: the whole [frame] and the camera [regions] in it. */
class PlayerViewHolder(val frame: PlayerRegion, val regions: List<PlayerRegion>) {
    fun rect() = frame
}

/** One track of a multiview live: one camera (no [grid]) or the grid of all; [selected]: the one shown first. */
data class MultiTrack(val id: String, val displayName: String? = null, val grid: PlayerViewHolder? = null, val selected: Boolean = false)

class MultiTrackSet(val selectedTrackId: String, val multiTracks: List<MultiTrack>)
