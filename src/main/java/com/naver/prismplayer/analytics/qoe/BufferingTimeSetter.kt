/*
 * Calls the event's argument-free bufferingTime, holding no state of its own.
 */
package com.naver.prismplayer.analytics.qoe

internal object BufferingTimeSetter {



    fun setBufferingTime(event: Event) {
        event.bufferingTime()
    }
}
