/*
 * Holds a changed flag and forwards it to a listener's onTimelineChanged.
 */
package com.naver.prismplayer.player

internal class TimelineChangedAction(private val changed: Boolean) :
    (PlayerListener) -> Unit {
    override fun invoke(it: PlayerListener) {
        it.onTimelineChanged(this.changed)
    }
}
