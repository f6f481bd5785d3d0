package com.naver.prismplayer.analytics.qoe

/**
 * 이벤트에 광고 클릭을 설정하는 함수
 */
internal object AdClickSetter : (Event) -> Unit {
    private fun markAdClick(event: Event) {
        event.adClick()
    }

    /**
     * Stateless singleton, so every caller shares one instance.
     */
    override fun invoke(event: Event) = markAdClick(event)
}
