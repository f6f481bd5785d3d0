/*
 * Marks an event as seeking and records the time given at construction as its media time.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * seek 시작을 설정
 */
internal class SeekStartSetter(private val time: Long) : (Event) -> Unit {
    private fun startSeeking(event: Event) {
        event.mediaTime = time
        event.seeking(true)
    }
    override fun invoke(event: Event) = startSeeking(event)
}
