package com.naver.prismplayer.analytics.qoe

/**
 * 이벤트에 광고 에러를 설정하는 함수
 */
internal object AdErrorSetter : (Event) -> Unit {
    private fun markAdError(event: Event) {
        event.adError()
    }

    /**
     * Stateless singleton, so every caller shares one instance.
     */
    override fun invoke(event: Event) = markAdError(event)
}
