/*
 * Marks each event as ABR or not, from the snippet's current quality track, read afresh every time
 * the setter is applied.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet2

/**
 * 이벤트에 ABR을 설정하는 함수
 */
internal class AbrSetter(private val snippet: EventSnippet2) : (Event) -> Unit {
    private fun setAbr(event: Event) {
        val track = snippet.currentQualityTrack()
        // A missing current track counts as not ABR.
        event.abr(track?.isAbr() ?: false)
    }

    override fun invoke(event: Event) = setAbr(event)
}
