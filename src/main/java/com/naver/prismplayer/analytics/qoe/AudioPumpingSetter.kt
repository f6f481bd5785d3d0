/*
 * Copies the pumping value onto an event, truncated toward zero to a Long.
 */
package com.naver.prismplayer.analytics.qoe

internal class AudioPumpingSetter(private val value: Float) {



    fun setAudioPumping(event: Event) {
        event.audioPumpingDetection(value.toLong())
    }
}
