/*
 * Passes the integer volume fixed at construction to the event.
 */
package com.naver.prismplayer.analytics.qoe

internal class VolumeSetter(private val volume: Int) {

    fun setVolume(event: Event) {
        event.volume(volume)

    }
}
