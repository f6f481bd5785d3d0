/*
 * Passes the status string fixed at construction to the event's playbackStatus.
 */
package com.naver.prismplayer.analytics.qoe

internal class PlaybackStatusSetter(private val status: String) {


    fun setPlaybackStatus(event: Event) {
        event.playbackStatus(status)

    }
}
