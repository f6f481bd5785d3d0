/*
 * Passes the mode string fixed at construction to the event's playMode.
 */
package com.naver.prismplayer.analytics.qoe

internal class PlayModeSetter(private val mode: String) {



    fun setPlayMode(event: Event) {
        event.playMode(mode)

    }
}
