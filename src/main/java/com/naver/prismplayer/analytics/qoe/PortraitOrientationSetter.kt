/*
 * Sets the event's screen orientation to the fixed string "PORTRAIT".
 */
package com.naver.prismplayer.analytics.qoe

internal object PortraitOrientationSetter {


    fun setPortrait(event: Event) {
        event.screenOrientation("PORTRAIT")


    }
}
