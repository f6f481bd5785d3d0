package com.naver.prismplayer.analytics.qoe

/**
 * 같은 이름으로 1초 안에 기록된 중복 이벤트인지 판별하는 필터
 */
internal class DuplicateEventFilter(private val event: Event) : (Event) -> Boolean {
    /**
     * Same name and gap under 1000 ms, e.g. 5000 minus 4200 is 800, in either order.
     */
    private fun isDuplicate(e: Event) = e.name == event.name && kotlin.math.abs(event.logTime - e.logTime) < 1000L

    override fun invoke(e: Event) = isDuplicate(e)
}
