/*
 * Clears an event's seeking state, and holds no state, so one shared instance serves every call.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * seek 끝났는지 설정
 */
internal object SeekingEndSetter : (Event) -> Unit {
    private fun stopSeeking(event: Event) {
        event.seeking(false)
    }
    override fun invoke(event: Event) = stopSeeking(event)
}
