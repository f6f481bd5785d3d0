/*
 * Passes true to the event's bufferingTime call, with no other state.
 */
package com.naver.prismplayer.analytics.qoe

internal object BufferingStartSetter {


    fun setBuffering(event: Event) {
        event.bufferingTime(true)

    }
}
