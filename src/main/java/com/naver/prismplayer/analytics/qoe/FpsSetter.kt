/*
 * Passes the integer frame rate fixed at construction to the event.
 */
package com.naver.prismplayer.analytics.qoe

internal class FpsSetter(private val fps: Int) {

    fun setFps(event: Event) {
        event.fps(fps)
    }
}
