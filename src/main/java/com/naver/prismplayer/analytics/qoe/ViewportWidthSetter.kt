/*
 * Passes the viewport width fixed at construction to the event.
 */
package com.naver.prismplayer.analytics.qoe

internal class ViewportWidthSetter(private val width: Int) {



    fun setViewportWidth(event: Event) {
        event.viewportWidth(width)

    }
}
