/*
 * Captures position, buffered position and duration at construction, then reports those three
 * values unchanged to onProgress.
 */
package com.naver.prismplayer.player

internal class ProgressNotifier(
    private val position: Long,
    private val bufferedPosition: Long,
    private val duration: Long
) : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onProgress(position, bufferedPosition, duration)
    }
}
