package com.naver.prismplayer.analytics.qoe

/**
 * 이벤트에 광고 스킵을 설정하는 함수
 */
internal object AdSkipSetter : (Event) -> Unit {
    private fun markAdSkip(event: Event) {
        event.adSkip()
    }
    /**
     * Stateless singleton, so every caller shares one instance.
     */
    override fun invoke(event: Event) = markAdSkip(event)
}
