/*
 * Sets each event's log time to the given time minus the ad event's time offset, then calls amsApi
 * with no argument.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.videoadvertise.AdEvent2

/**
 * 이벤트에 로그 시간을 설정하는 함수
 */
internal class LogTimeOffsetSetter(private val time: Long, private val adEvent: AdEvent2) : (Event) -> Unit {
    private fun applyLogTimeOffset(event: Event) {
        // For example, time 10000 with offset 1500 gives 8500.
        event.logTime = time - adEvent.timeOffset()
        event.amsApi()
    }

    override fun invoke(event: Event) = applyLogTimeOffset(event)
}
