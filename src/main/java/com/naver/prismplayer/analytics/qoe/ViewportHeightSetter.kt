/*
 * Passes the viewport height fixed at construction to the event.
 */
package com.naver.prismplayer.analytics.qoe

internal class ViewportHeightSetter(private val height: Int) {

    fun setViewportHeight(event: Event) {
       event.viewportHeight(height)

    }
}
