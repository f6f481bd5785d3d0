package com.naver.prismplayer.multiview

/**
 * Listener to get metadata of each multiview_frame.
 */
interface FrameMetadataListener {
    /**
     * Called whenever a frame from multiview video is released.
     *
     * @param releaseTimeNs Release time (in nanoseconds) of released frame.
     * @param trackId Track Id which released frame belongs to.
     */
    fun onFrameReleased(releaseTimeNs: Long, trackId: String)
}
