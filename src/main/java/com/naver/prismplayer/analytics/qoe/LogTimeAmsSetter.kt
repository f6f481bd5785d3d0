/*
 * Stamps each event with a log time fixed at construction, then calls amsApi with true.
 */
package com.naver.prismplayer.analytics.qoe

/**
 * 이벤트에 로그 시간을 설정하는 함수
 */
internal class LogTimeAmsSetter(private val time: Long) : (Event) -> Unit {
    private fun applyLogTime(event: Event) {
        event.logTime = time
        event.amsApi(true)
    }

    override fun invoke(event: Event) = applyLogTime(event)
}
