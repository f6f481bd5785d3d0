/*
 * Sets the event's screen orientation to the fixed string "LANDSCAPE".
 */
package com.naver.prismplayer.analytics.qoe

internal object LandscapeOrientationSetter {


    fun setLandscape(event: Event) {
        event.screenOrientation("LANDSCAPE")

    }
}
